/*
 * Each frame is checked here for several faces and then for darkness, and the result goes with the
 * first face, or null when there is none, to a new FaceGraphic that replaces the overlay's
 * previous one. onFaceDetected is the call back from that graphic; it closes the screen only when
 * the shared FaceFlag is OK. Counters in Global are reset on creation, and the blink player lives
 * from onResume to onPause.
 */
package com.fendevia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.asabri_cli.R;
import com.google.mlkit.vision.face.Face;

import java.util.List;

/**
 * The face check screen. Each camera frame, with the faces the detector found in it, is drawn as
 * one FaceGraphic on the overlay; the screen closes with RESULT_OK once the check has passed.
 */
public class LivePreviewActivity extends AppCompatActivity implements OnFaceDetectedListener {
    /** Set when a photo is taken; the next frame is drawn without its face box. */
    public static boolean isPhotoClicked = false;

    /** A frame whose mean brightness (0 to 255) is under this is too dark. */
    private static final int DARK_LEVEL = 40;

    private GraphicOverlay graphicOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_preview);
        graphicOverlay = findViewById(R.id.graphic_overlay);

        Global.FaceFlag = "";
        Global.FaceStatus = "";
        Global.EyeOpen = 0;
        Global.EyeClose = 0;
        Global.HeadLeft = 0;
        Global.HeadRight = 0;
        Global.HeadUp = 0;
        Global.HeadDown = 0;
    }

    /** Takes one camera frame and the faces the detector found in it. */
    public void onFrame(Bitmap frame, List<Face> faces) {
        String pesan = null;
        // Several faces win over darkness, and the pixel scan is then skipped.
        if (faces.size() > 1) {
            pesan = "multi";
        } else if (isDark(frame)) {
            pesan = "DARK";
        }
        graphicOverlay.clear();
        graphicOverlay.setImageSourceInfo(frame.getWidth(), frame.getHeight());
        // The frame size is set before the graphic is added, so its coordinates scale against this
        // frame.
        graphicOverlay.add(new FaceGraphic(graphicOverlay, faces.isEmpty() ? null : faces.get(0), this, pesan));
    }

    private static boolean isDark(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        long sum = 0;
        for (int pixel : pixels) {
            // Each pixel adds the integer mean of its channels; a frame filled with rgb(20, 20,
            // 20) averages 20, under DARK_LEVEL 40, so it is dark.
            sum += (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
        }
        return sum / pixels.length < DARK_LEVEL;
    }

    @Override
    public void onFaceDetected(boolean isDetected) {
        // A KO flag, set for a half face, leaves the screen open.
        if (isDetected && "OK".equals(Global.FaceFlag)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // The blink sound belongs to the screen in front: a finished screen's late onDestroy must not
    // release the player of the one opened after it.
    @Override
    protected void onResume() {
        super.onResume();
        Global.MP_KEDIP = MediaPlayer.create(this, R.raw.kedip);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Global.MP_KEDIP != null) Global.MP_KEDIP.release();
    }
}
