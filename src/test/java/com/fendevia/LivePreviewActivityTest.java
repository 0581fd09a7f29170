/*
 * Feeds LivePreviewActivity synthetic frames and faces and reads back what its overlay would draw:
 * show swaps in a canvas that records every drawText string, so each message can be compared with
 * Global's constants. Each message is drawn twice in the recorded list. The frame matches the
 * overlay's size, so the overlay's scale is 1 and no offset is applied.
 */
package com.fendevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.example.asabri_cli.R;
import com.google.mlkit.vision.face.Face;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewActivityTest {
    private LivePreviewActivity activity;
    private GraphicOverlay overlay;
    private Bitmap frame;

    @Before
    public void setUp() {
        // The blink sound: Robolectric's MediaPlayer plays any source it is told the length of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // setupActivity resumes the screen, so Global.MP_KEDIP exists when the tests start.
        activity = Robolectric.setupActivity(LivePreviewActivity.class);
        overlay = activity.findViewById(R.id.graphic_overlay);
        frame = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.LTGRAY);
    }

    /** A square face whose diagonal is the given part of the frame's, eyes open as given. */
    private Face face(double size, float eyeOpen, int widthMinusHeight) {
        // The side times the square root of two is the diagonal, so size 0.45 of a 500-pixel frame
        // diagonal gives a 225-pixel face diagonal and a side near 159.
        double side = size * Math.hypot(frame.getWidth(), frame.getHeight()) / Math.sqrt(2);
        int cx = frame.getWidth() / 2;
        int cy = frame.getHeight() / 2;
        // A positive widthMinusHeight widens the box by that amount and shortens it by the same,
        // centred on the frame.
        int halfWidth = (int) (side + widthMinusHeight) / 2;
        int halfHeight = (int) (side - widthMinusHeight) / 2;
        return new Face(new Rect(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight), 1, 0, 0, eyeOpen, eyeOpen, Collections.emptyList());
    }

    /** Hands the frame to the screen and returns the texts its overlay draws. */
    private List<String> show(Face... faces) {
        activity.onFrame(frame, Arrays.asList(faces));
        List<String> texts = new ArrayList<>();
        // draw runs onDraw at once, so the graphic added by onFrame is recorded without waiting
        // for an invalidate.
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void eachFrameProblemDrawsItsWarning() {
        // No face draws a question mark; 0.2 of the diagonal is too far, 0.7 too close and 0.45
        // fits.
        assertEquals(Arrays.asList("?", "?"), show());
        assertEquals(Arrays.asList(Global.FACE_MANY, Global.FACE_MANY), show(face(0.45, 0.9f, 0), face(0.45, 0.9f, 0)));
        assertEquals(Arrays.asList(Global.FACE_FAR, Global.FACE_FAR), show(face(0.2, 0.9f, 0)));
        assertEquals(Arrays.asList(Global.FACE_CLOSE, Global.FACE_CLOSE), show(face(0.7, 0.9f, 0)));
        frame.eraseColor(Color.rgb(20, 20, 20));
        assertEquals(Arrays.asList(Global.FACE_DARK, Global.FACE_DARK), show(face(0.45, 0.9f, 0)));
    }

    @Test
    public void blinkSequenceReachesOkAndClosesTheScreen() {
        assertEquals(Global.FACE_BLINK, show(face(0.45, 1f, 0)).get(0));
        // Open eyes at 0.9 keep the blink prompt up with its sound playing.
        for (int i = 0; i < 3; i++) {
            assertEquals(Global.FACE_BLINK, show(face(0.45, 0.9f, 0)).get(0));
            assertTrue(Global.MP_KEDIP.isPlaying());
        }
        // 0.01 is under BLINK_LEVEL, so this closed frame completes the sequence, and the screen
        // finishes with RESULT_OK.
        assertEquals(Global.FACE_OK, show(face(0.45, 0.01f, 0)).get(0));
        assertEquals("OK", Global.FaceFlag);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void blinkSoundStartsAgainAfterAReadyHalfFace() {
        // A device's MediaPlayer goes to its error state on a call its state does not allow.
        shadowOf(Global.MP_KEDIP).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        show(face(0.45, 1f, 0));
        for (int i = 0; i < 3; i++) show(face(0.45, 0.9f, 60));
        // A lopsided face passing the same blink sequence ends as a half face, and the sound
        // stops.
        assertEquals(Global.FACE_HALF, show(face(0.45, 0.01f, 60)).get(0));
        assertTrue(!Global.MP_KEDIP.isPlaying());
        // A new square-face sequence must start the player again.
        show(face(0.45, 1f, 0));
        show(face(0.45, 0.9f, 0));
        assertTrue(Global.MP_KEDIP.isPlaying());
    }

    @Test
    public void lopsidedFaceWarnsHalfFace() {
        assertEquals(Arrays.asList(Global.FACE_HALF, Global.FACE_HALF), show(face(0.45, 0.9f, 60)));
        // KO does not close the screen, since onFaceDetected waits for OK.
        assertEquals("KO", Global.FaceFlag);
        assertTrue(!activity.isFinishing());
    }
}
