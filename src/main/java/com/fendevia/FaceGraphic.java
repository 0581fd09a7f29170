/*
 * Draws one detected face's bounding box and on-screen guidance text on an overlay canvas, and
 * runs a blink check using counters kept in the shared Global class. The constructor builds a
 * text, box and label paint for each color row. On each frame, draw maps the face box into view
 * coordinates and returns early with a warning when on_message is "multi" or "DARK", or when the
 * face is too small or too large for the canvas. Otherwise it counts head-angle and eye-open
 * frames in Global, decides readiness, starts or stops the Global.MP_KEDIP sound, and reports
 * through OnFaceDetectedListener. Every early exit resets the Global counters, so a blink sequence
 * builds up only across consecutive frames that pass every check.
 */
package com.fendevia;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceLandmark;

import java.util.Locale;

/**
 * Graphic instance for rendering the face box and guidance messages within the associated
 * graphic overlay view.
 */
public class FaceGraphic extends GraphicOverlay.Graphic {

    /**
     * Radius of the dot that drawFaceLandmark draws at a landmark position.
     */
    private static final float FACE_POSITION_RADIUS = 2.0f;
    /**
     * Text size of the id paints; together with BOX_STROKE_WIDTH it sets the label band height, 50
     * + 5 = 55 px.
     */
    private static final float ID_TEXT_SIZE = 50.0f;
    private static final float ID_Y_OFFSET = 40.0f;
    private static final float BOX_STROKE_WIDTH = 5.0f;

    /**
     * Modulus that turns a tracking id into a row of COLORS. It must stay equal to COLORS.length,
     * because the paint arrays are sized from that length and colorID indexes them.
     */
    private static final int NUM_COLORS = 10;
    /**
     * Each row is {text color, background color}, and the row index is the colorID chosen in draw.
     */
    private static final int[][] COLORS = new int[][]{
            // {Text color, background color}
            {Color.BLACK, Color.WHITE},
            {Color.WHITE, Color.MAGENTA},
            {Color.BLACK, Color.LTGRAY},
            {Color.WHITE, Color.RED},
            {Color.WHITE, Color.BLUE},
            {Color.WHITE, Color.DKGRAY},
            {Color.BLACK, Color.CYAN},
            {Color.BLACK, Color.YELLOW},
            {Color.WHITE, Color.BLACK},
            {Color.BLACK, Color.GREEN}
    };

    /**
     * Replaced by a new Paint for every message drawn, so it holds only the paint used most
     * recently.
     */
    private Paint err_paint;
    private final Paint facePositionPaint;
    private final Paint[] idPaints;
    private final Paint[] boxPaints;
    private final Paint[] labelPaints;
    /**
     * Receives false when no face is present and true when a frame reaches the end of draw.
     */
    private OnFaceDetectedListener faceDetectedListener;
    /**
     * Each draw method copies this into a local, so every check within one frame uses the same
     * reference.
     */
    private volatile Face face;
    /**
     * Holds the constructor's pesan; draw compares it with "multi" and "DARK" to pick an
     * early-exit warning.
     */
    private String on_message;
    /**
     * Counts this instance's not-ready blink frames; from the second such frame on, draw also
     * consults Global.pen_kondisi.
     */
    private int pen_kondisi_face_count=0;

    /**
     * Stores the face, listener and message text, then prepares every paint so that draw only
     * picks them by colorID.
     */
    FaceGraphic(GraphicOverlay overlay, Face face, OnFaceDetectedListener listener,String pesan) {
        super(overlay);
        on_message =pesan;
        this.face = face;
        faceDetectedListener = listener;

        facePositionPaint = new Paint();
        facePositionPaint.setColor(Color.WHITE);

        // The arrays are sized from COLORS, so a colorID from 0 to 9 is a valid index as long as
        // NUM_COLORS matches.
        final int numColors = COLORS.length;
        idPaints = new Paint[numColors];
        boxPaints = new Paint[numColors];
        labelPaints = new Paint[numColors];

        // For each row: idPaints take the text color, boxPaints take a 5 px stroke in the
        // background color, and labelPaints fill with the background color.
        for (int i = 0; i < numColors; i++) {
            idPaints[i] = new Paint();
            idPaints[i].setColor(COLORS[i][0] /* text color */);
            idPaints[i].setTextSize(ID_TEXT_SIZE);

            boxPaints[i] = new Paint();
            boxPaints[i].setColor(COLORS[i][1] /* box and landmark color */);
            boxPaints[i].setStyle(Paint.Style.STROKE);
            boxPaints[i].setStrokeWidth(BOX_STROKE_WIDTH);

            labelPaints[i] = new Paint();
            labelPaints[i].setColor(COLORS[i][1] /* background color */);
            labelPaints[i].setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Follows the same pipeline as draw, but with literal message texts, a fixed 0.05 closed-eye
     * threshold, readiness at EyeOpen > 2 and EyeClose > 0, no sound, no "DARK" branch and no
     * partial-face check; with no face it resets the counters without drawing anything.
     */
    public void  XXdraw(Canvas canvas) {

        // The text shown once the blink sequence counts as ready.
        String face_message="OK";

        Face face = this.face;
        // With no face, the listener hears false and every counter returns to zero, so the next
        // face starts a new sequence.
        if (face == null) {
            faceDetectedListener.onFaceDetected(false);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
            return;
        }

        // Converts the box center from image coordinates to view coordinates. The half-sizes pass
        // through scale, so if the center maps to x = 400 and scale(50) returns 100, then left =
        // 300 and right = 500.
        float x = translateX(face.getBoundingBox().centerX());
        float y = translateY(face.getBoundingBox().centerY());

        float left = x - scale(face.getBoundingBox().width() / 2.0f);
        float top = y - scale(face.getBoundingBox().height() / 2.0f);
        float right = x + scale(face.getBoundingBox().width() / 2.0f);
        float bottom = y + scale(face.getBoundingBox().height() / 2.0f);

        float lineHeight = ID_TEXT_SIZE + BOX_STROKE_WIDTH;
        // With a tracking id the label band starts 55 px above the box top; without one the offset
        // is 0.
        float yLabelOffset = face.getTrackingId() == null ? 0 : -lineHeight;

        // Decide color based on face ID
        int colorID = face.getTrackingId() == null ? 0 : Math.abs(face.getTrackingId() % NUM_COLORS);

        // A "multi" message skips every other check; the text is drawn at top - yLabelOffset,
        // which is top + 55 when a tracking id exists.
        if("multi".equals(on_message)) {

            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            // Centers the text horizontally. The canvas width is halved as an int, so a width of
            // 1081 gives 540 before the half text width is subtracted.
            float ukuran_ww = err_paint.measureText("!! BANYAK ORANG !!");
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText("!! BANYAK ORANG !!", posisi_x, top-yLabelOffset, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            // The white copy is drawn 5 px left of the black one, so the black copy shows as a
            // shadow.
            canvas.drawText("!! BANYAK ORANG !!", posisi_x-5, top-yLabelOffset, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
            return;
        }


        // The label band is as wide as the "ID: n" text would be, plus stroke padding.
        float textWidth = idPaints[colorID].measureText("ID: " + face.getTrackingId());
        // A pending photo click suppresses the box and label for exactly one frame, because the
        // flag is cleared here.
        if(LivePreviewActivity.isPhotoClicked)
        {
            LivePreviewActivity.isPhotoClicked = false;
        }
        else
        {
            // The band spans from top + yLabelOffset down to the box top.
            canvas.drawRect(left - BOX_STROKE_WIDTH, top + yLabelOffset, left + textWidth + (2 * BOX_STROKE_WIDTH), top, labelPaints[colorID]);
            // With a tracking id the offset becomes -55 + 50 = -5, so later messages land at top +
            // 5; without one it becomes 50, putting them at top - 50.
            yLabelOffset += ID_TEXT_SIZE;
            // Draw a box around each face.
            canvas.drawRect(left, top, right, bottom, boxPaints[colorID]);
        }

        // Ratio of the face diagonal to the canvas diagonal tells whether the face is too far or too close.
        float valueXa = right - left;
        // This value is negative here, but it is squared next, so the diagonal comes out the same.
        float valueYa = top - bottom;
        float diago_atas = (float) Math.sqrt((valueXa * valueXa)
                + (valueYa * valueYa));

        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        float diago_bawah = (float) Math.sqrt((canvasWidth * canvasWidth)
                + (canvasHeight * canvasHeight));
        // Example: a 400x500 box has a diagonal of about 640.3; a 1080x1920 canvas has about
        // 2202.9; the ratio of about 0.29 takes the branch below 0.35.
        float point_posisi = diago_atas / diago_bawah;

        // Only ratios from 0.35 to 0.55 inclusive go on to the head and eye checks.
        if (point_posisi < 0.35) {
            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);

            float ukuran_ww = err_paint.measureText("ANDA TERLALU JAUH");
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText("ANDA TERLALU JAUH", posisi_x, top-yLabelOffset, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            // This white copy is shifted 5 px left and 5 px up from the black one.
            canvas.drawText("ANDA TERLALU JAUH", posisi_x-5, top-yLabelOffset-5, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
            return;
        }
        else if (point_posisi > 0.55)
        {
            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            float ukuran_ww = err_paint.measureText("ANDA TERLALU DEKAT");
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText("ANDA TERLALU DEKAT", posisi_x, top-yLabelOffset, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            canvas.drawText("ANDA TERLALU DEKAT", posisi_x-5, top-yLabelOffset-5, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
            return;
        }

        // The landmark lookup result is discarded.
        face.getLandmark(FaceLandmark.LEFT_EYE);

        int FaceFlagOk = 1;
        // An angle beyond ±6 degrees counts one frame toward that direction; angles within ±6
        // count nothing.
        float EulerY = face.getHeadEulerAngleY();
        float EulerX = face.getHeadEulerAngleX();
        if(EulerY > 6)
            Global.HeadLeft++;
        if(EulerY < -6)
            Global.HeadRight++;
        if(EulerX > 6)
            Global.HeadUp++;
        if(EulerX < -6)
            Global.HeadDown++;

        if(Global.HeadLeft > 0 && Global.HeadRight > 0)
            FaceFlagOk = 0;

        if(Global.HeadUp > 0 && Global.HeadDown > 0)
            FaceFlagOk = 0;

        // A frame counts only when at least one eye probability is below 1. Either eye below 0.05
        // counts as closed, and anything else counts as open. If a probability is null, unboxing
        // throws, the empty catch swallows it, and the counters stay unchanged.
        try{
            if (face.getLeftEyeOpenProbability() < 1 || face.getRightEyeOpenProbability() < 1)
            {
                if(face.getLeftEyeOpenProbability() < 0.05 || face.getRightEyeOpenProbability() < 0.05)
                {
                    Global.EyeClose++;
                }
                else
                {
                    Global.EyeOpen++;
                }
            }
        }catch (Exception ex){}

        boolean FaceReady = false;
        // For example, 3 open frames plus 1 closed frame make the face ready.
        if(Global.EyeOpen > 2 && Global.EyeClose > 0)
            FaceReady = true;

        try{
            // When both probabilities are 1, the prompt is drawn and all counters reset, so a
            // fully open reading restarts the sequence.
            if (!(face.getLeftEyeOpenProbability() < 1 || face.getRightEyeOpenProbability() < 1)) {
                Typeface typef = Typeface.DEFAULT_BOLD;
                err_paint = new Paint();
                err_paint.setColor(Color.BLACK);
                err_paint.setTextSize(80);
                err_paint.setTypeface(typef);

                float ukuran_ww = err_paint.measureText("Kedipkan Mata");
                float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
                canvas.drawText("Kedipkan Mata", posisi_x, top + 105, err_paint);

                err_paint = new Paint();
                err_paint.setColor(Color.WHITE);
                err_paint.setTextSize(80);
                err_paint.setTypeface(typef);
                canvas.drawText("Kedipkan Mata", posisi_x, top + 100, err_paint);

                err_paint = new Paint();
                err_paint.setColor(Color.WHITE);
                err_paint.setTextSize(50);
                err_paint.setTypeface(typef);

                String rightP = "ScR :" + String.format(Locale.US, "%.2f", face.getRightEyeOpenProbability());
                String leftP = " >> ScL :" + String.format(Locale.US, "%.2f", face.getLeftEyeOpenProbability());
                String etext = rightP + leftP;
                float ukuranRL = err_paint.measureText(etext);

                // Clearing here means the open and closed counts must build up again from zero.
                Global.EyeOpen = 0;
                Global.EyeClose = 0;
                Global.HeadLeft = 0;
                Global.HeadRight = 0;
                Global.HeadUp=0;
                Global.HeadDown=0;
            }
            else
            {
                Typeface typef = Typeface.DEFAULT_BOLD;
                err_paint = new Paint();
                err_paint.setColor(Color.BLACK);
                err_paint.setTextSize(50);
                err_paint.setTypeface(typef);

                String percentage = Global.EyeOpen + "/" + Global.EyeClose;
                String face_info = "SILAHKAN KEDIPKAN MATA";
                if(FaceReady) {
                    err_paint.setTextSize(80);
                    face_info = face_message;
                    Global.FaceFlag = "OK";
                }
                // Centers the text on the box: left + boxWidth/2 - textWidth/2. For example, 300 +
                // 200 - 100 = 400 for a 400 px box and 200 px text.
                float ukuran_fsk = valueXa / 2 - err_paint.measureText(face_info) / 2 + left;
                // The black copy is drawn 100 px below the box top, and the white copy 5 px lower
                // and 5 px further left.
                canvas.drawText(face_info, ukuran_fsk, top + 100, err_paint);

                err_paint = new Paint();
                err_paint.setColor(Color.WHITE);
                err_paint.setTextSize(50);
                if(FaceReady)
                    err_paint.setTextSize(80);
                err_paint.setTypeface(typef);
                canvas.drawText(face_info, ukuran_fsk-5, top+105, err_paint);

            }

        }catch (Exception ex){
            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
        }

        // Reached on every path that does not return early, including after a caught exception.
        faceDetectedListener.onFaceDetected(true);
    }

    /**
     * Per-frame renderer. Message texts come from Global, the thresholds come from
     * Global.BLINK_LEVEL, EYE_OPEN and EYE_CLOSE, it records Global.FaceStatus, it controls the
     * blink sound, and it adds a partial-face check that can override readiness.
     */
    @Override
    public void draw(Canvas canvas){
        String face_message = null;
        Face face = this.face;
        // With no face, a 180 px "?" is drawn at the canvas center, where both halves use int
        // division, and the counters reset.
        if (face == null) {
            faceDetectedListener.onFaceDetected(false);
            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(180);
            err_paint.setTypeface(typef);
            float ukuran_ww = err_paint.measureText("?");
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText("?", posisi_x, canvas.getHeight() / 2, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(180);
            err_paint.setTypeface(typef);
            canvas.drawText("?", posisi_x - 5, canvas.getHeight()/2, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp = 0;
            Global.HeadDown = 0;
            return;
        }

        float x = translateX(face.getBoundingBox().centerX());
        float y = translateY(face.getBoundingBox().centerY());

        float left = x - scale(face.getBoundingBox().width() / 2.0f);
        float top = y - scale(face.getBoundingBox().height() / 2.0f);
        float right = x + scale(face.getBoundingBox().width() / 2.0f);
        float bottom = y + scale(face.getBoundingBox().height() / 2.0f);

        float lineHeight = ID_TEXT_SIZE + BOX_STROKE_WIDTH;
        float yLabelOffset = face.getTrackingId() == null ? 0 : -lineHeight;

        // Decide color based on face ID
        int colorID = face.getTrackingId() == null ? 0 : Math.abs(face.getTrackingId() % NUM_COLORS);

        // Shows Global.FACE_MANY with the same shadowed, centered layout and reset as the other
        // warnings.
        if("multi".equals(on_message)) {
            face_message = Global.FACE_MANY;
            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            float ukuran_ww = err_paint.measureText(face_message);
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText(face_message, posisi_x, top - yLabelOffset, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            canvas.drawText(face_message, posisi_x - 5, top - yLabelOffset, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp = 0;
            Global.HeadDown = 0;
            return;
        }

        else if("DARK".equals(on_message)) {
            // Shows Global.FACE_DARK and resets the counters; this branch is reached only when
            // on_message is not "multi".
            face_message = Global.FACE_DARK;
            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            float ukuran_ww = err_paint.measureText(face_message);
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText(face_message, posisi_x, top - yLabelOffset, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            canvas.drawText(face_message, posisi_x - 5, top - yLabelOffset, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp = 0;
            Global.HeadDown = 0;
            return;
        }

        // The label band and box are drawn unless a photo click is pending, in which case the flag
        // is cleared and this frame skips them.
        float textWidth = idPaints[colorID].measureText("ID: " + face.getTrackingId());
        if(LivePreviewActivity.isPhotoClicked)
        {
            LivePreviewActivity.isPhotoClicked = false;
        }
        else
        {
            canvas.drawRect(left - BOX_STROKE_WIDTH, top + yLabelOffset, left + textWidth + (2 * BOX_STROKE_WIDTH), top, labelPaints[colorID]);
            // Shifts the message baseline in the same way: -55 + 50 = -5 with a tracking id, 0 +
            // 50 = 50 without one.
            yLabelOffset += ID_TEXT_SIZE;
            // Draw a box around each face.
            canvas.drawRect(left, top, right, bottom, boxPaints[colorID]);
        }

        // Ratio of the face diagonal to the canvas diagonal tells whether the face is too far or too close.
        float valueXa = right - left;
        // Positive height, which the partial-face check reuses below.
        float valueYa = bottom - top;
        float diago_atas = (float) Math.sqrt((valueXa * valueXa)
                + (valueYa * valueYa));

        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        float diago_bawah = (float) Math.sqrt((canvasWidth * canvasWidth)
                + (canvasHeight * canvasHeight));
        // Example: 400x500 in 1080x1920 gives about 0.29, which shows the below-0.35 message; a
        // 700x900 box gives about 1140.2 / 2202.9 ≈ 0.52 and goes on.
        float point_posisi = diago_atas / diago_bawah;

        // Global.FACE_FAR is drawn and all counters reset, so the sequence restarts once the size
        // is back in range.
        if (point_posisi < 0.35) {
            face_message = Global.FACE_FAR;
            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);

            float ukuran_ww = err_paint.measureText(face_message);
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText(face_message, posisi_x, top-yLabelOffset, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            canvas.drawText(face_message, posisi_x-5, top-yLabelOffset-5, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
            return;
        }
        else if (point_posisi > 0.55)
        {
            // Above 0.55, Global.FACE_CLOSE is drawn the same way, and the counters reset.
            face_message = Global.FACE_CLOSE;
            Typeface typef = Typeface.DEFAULT_BOLD;
            err_paint = new Paint();
            err_paint.setColor(Color.BLACK);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            float ukuran_ww = err_paint.measureText(face_message);
            float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
            canvas.drawText(face_message, posisi_x, top-yLabelOffset, err_paint);

            err_paint = new Paint();
            err_paint.setColor(Color.WHITE);
            err_paint.setTextSize(80);
            err_paint.setTypeface(typef);
            canvas.drawText(face_message, posisi_x-5, top-yLabelOffset-5, err_paint);

            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
            return;
        }

        // The landmark lookup result is discarded.
        face.getLandmark(FaceLandmark.LEFT_EYE);

        int FaceFlagOk = 1;
        // Each frame beyond ±6 degrees increments the matching Global head counter.
        float EulerY = face.getHeadEulerAngleY();
        float EulerX = face.getHeadEulerAngleX();
        if(EulerY > 6)
            Global.HeadLeft++;
        if(EulerY < -6)
            Global.HeadRight++;
        if(EulerX > 6)
            Global.HeadUp++;
        if(EulerX < -6)
            Global.HeadDown++;

        if(Global.HeadLeft > 0 && Global.HeadRight > 0)
            FaceFlagOk = 0;

        if(Global.HeadUp > 0 && Global.HeadDown > 0)
            FaceFlagOk = 0;

        // Records Global.FaceStatus on every frame where the probabilities can be read. Both eyes
        // at 1 set "EYE_OPEN" without counting anything. A null probability throws on unboxing and
        // is swallowed, leaving the counters and status unchanged.
        try{
            if (face.getLeftEyeOpenProbability() < 1 || face.getRightEyeOpenProbability() < 1)
            {
                // Either eye below Global.BLINK_LEVEL counts the frame as closed.
                if(face.getLeftEyeOpenProbability() < Global.BLINK_LEVEL || face.getRightEyeOpenProbability() < Global.BLINK_LEVEL)
                {
                    Global.EyeClose++;
                    Global.FaceStatus = "EYE_CLOSE";
                }
                else
                {
                    Global.EyeOpen++;
                    Global.FaceStatus = "EYE_OPEN";
                }
            }else
            {
                Global.FaceStatus = "EYE_OPEN";
            }
        }catch (Exception ex){}

        boolean FaceReady = false;
        // Uses inclusive thresholds, unlike the strict > 2 and > 0 in XXdraw.
        if(Global.EyeOpen >= Global.EYE_OPEN &&  Global.EyeClose >= Global.EYE_CLOSE)
        {
            FaceReady = true;

        }

        // Logging only; no state changes here.
        if(Global.EyeOpen > 5)
        {
            Log.d("TAG", "draw: end open 5");

        }

        try{
            // Both eyes reading 1 shows Global.FACE_BLINK and clears all counters. The sound is
            // left as it is.
            if (!(face.getLeftEyeOpenProbability() < 1 || face.getRightEyeOpenProbability() < 1)) {
                face_message = Global.FACE_BLINK;
                Typeface typef = Typeface.DEFAULT_BOLD;
                err_paint = new Paint();
                err_paint.setColor(Color.BLACK);
                err_paint.setTextSize(80);
                err_paint.setTypeface(typef);

                float ukuran_ww = err_paint.measureText(face_message);
                float posisi_x = (canvas.getWidth() / 2) - (ukuran_ww / 2);
                canvas.drawText(face_message, posisi_x, top + 105, err_paint);

                err_paint = new Paint();
                err_paint.setColor(Color.WHITE);
                err_paint.setTextSize(80);
                err_paint.setTypeface(typef);
                canvas.drawText(face_message, posisi_x, top + 100, err_paint);

                err_paint = new Paint();
                err_paint.setColor(Color.WHITE);
                err_paint.setTextSize(50);
                err_paint.setTypeface(typef);

                String rightP = "ScR :" + String.format(Locale.US, "%.2f", face.getRightEyeOpenProbability());
                String leftP = " >> ScL :" + String.format(Locale.US, "%.2f", face.getLeftEyeOpenProbability());
                String etext = rightP + leftP;
                float ukuranRL = err_paint.measureText(etext);

                // This is a full reset, so any open or closed frames counted before a fully open
                // reading are lost.
                Global.EyeOpen = 0;
                Global.EyeClose = 0;
                Global.HeadLeft = 0;
                Global.HeadRight = 0;
                Global.HeadUp=0;
                Global.HeadDown=0;

            }

            else
            {
                // Draws the blink prompt or the OK text; the partial-face check can replace
                // either.
                Typeface typef = Typeface.DEFAULT_BOLD;
                err_paint = new Paint();
                err_paint.setColor(Color.BLACK);
                err_paint.setTextSize(50);
                err_paint.setTypeface(typef);

                String percentage = Global.EyeOpen + "/" + Global.EyeClose;
                // The default text while the sequence is incomplete.
                String face_info = Global.FACE_BLINK;
                if(FaceReady) {
                    // Stops the blink prompt sound once the sequence is complete, and prepares it
                    // again so that a later prompt can start it.
                    Global.MP_KEDIP.stop();
                    Global.MP_KEDIP.prepare();
                    // The OK text is enlarged and moved up 125 px. With top = 300, the black copy
                    // draws at 275 and the white copy at 280.
                    err_paint.setTextSize(80);
                    top = top - 125;
                    face_info = Global.FACE_OK;
                    Global.FaceFlag = "OK";

                    Log.d("TAG", "draw: 01");
                }
                else
                {
                    // Per-instance count, so each new FaceGraphic starts again at zero.
                    pen_kondisi_face_count ++;

                    // Starts the prompt sound at half volume only when it is not already playing,
                    // so frames in a row do not restart it.
                    if(!Global.MP_KEDIP.isPlaying())
                    {
                        Global.MP_KEDIP.setVolume(0.5f,0.5f);
                        Global.MP_KEDIP.start();
                    }

                    // From the second not-ready frame, Global.pen_kondisi is read as an integer.
                    // Empty or "null" text becomes "0" first; non-numeric text throws
                    // NumberFormatException, and the outer catch resets the counters.
                    if(pen_kondisi_face_count >= 2)
                    {
                        if(Global.pen_kondisi.equals("") || Global.pen_kondisi.equals("null"))
                            Global.pen_kondisi = "0";

                        // A value of 2 forces the same outcome as readiness: sound stopped, OK
                        // text, FaceFlag "OK" and the larger white copy.
                        if(Integer.valueOf(Global.pen_kondisi) == 2)
                        {
                            Log.d("TAG", "draw: stop");
                            Global.MP_KEDIP.stop();
                            Global.MP_KEDIP.prepare();
                            err_paint.setTextSize(80);
                            top = top - 125;
                            face_info = Global.FACE_OK;
                            Global.FaceFlag = "OK";
                            Log.d("TAG", "draw: 01");
                            FaceReady = true;
                        }
                    }
                }

                // A large width/height mismatch means the face is only partly in view.
                int jarak_telinga =  Math.round(Math.abs(valueXa - valueYa));

                // Example: a 400x500 box gives |400 - 500| = 100 > 50, so Global.FACE_HALF
                // replaces any OK text and FaceFlag becomes "KO" in the same frame; a 400x430 box
                // gives 30 and passes.
                if(jarak_telinga > 50)
                {
                    // A box top at or above the canvas edge is moved to 200, so the message lands
                    // at 300 and stays visible.
                    if(top <= 0)
                        top = 200;

                   err_paint.setTextSize(50);
                    face_info = Global.FACE_HALF;
                    Global.FaceFlag = "KO";


                }

                // The x position is computed once from the black paint's text width and reused for
                // the white copy.
                float ukuran_fsk = valueXa / 2 - err_paint.measureText(face_info) / 2 + left;
                canvas.drawText(face_info, ukuran_fsk, top + 100, err_paint);

                err_paint = new Paint();
                err_paint.setColor(Color.WHITE);
                // The new paint starts at size 50 and is raised to 80 when ready, matching the
                // black copy.
                err_paint.setTextSize(50);
                if(FaceReady)
                {
                    err_paint.setTextSize(80);

                }

                // The check is repeated because the new white paint would otherwise keep size 80
                // while the text became Global.FACE_HALF.
                if(jarak_telinga > 50)
                {
                    if(top <= 0)
                        top = 200;

                    err_paint.setTextSize(50);
                    face_info = Global.FACE_HALF;
                    Global.FaceFlag = "KO";


                }

                err_paint.setTypeface(typef);
                // The white copy is drawn 5 px left of and 5 px below the black one.
                canvas.drawText(face_info, ukuran_fsk-5, top+105, err_paint);

            }

        }catch (Exception ex){
            Global.EyeOpen = 0;
            Global.EyeClose = 0;
            Global.HeadLeft = 0;
            Global.HeadRight = 0;
            Global.HeadUp=0;
            Global.HeadDown=0;
        }

        // Reached on every path that does not return early, including after a caught exception.
        faceDetectedListener.onFaceDetected(true);
    }

    /**
     * Reads the field face rather than a frame-local copy, skips landmarks that are absent, and
     * otherwise marks the translated position with a 2 px white dot.
     */
    private void drawFaceLandmark(Canvas canvas, @FaceLandmark.LandmarkType int landmarkType) {
        FaceLandmark faceLandmark = face.getLandmark(landmarkType);
        if (faceLandmark != null) {
            float cx = translateX(faceLandmark.getPosition().x) ;
            float cy = translateY(faceLandmark.getPosition().y);
            canvas.drawCircle(cx, cy, FACE_POSITION_RADIUS, facePositionPaint);
        }
    }
}
