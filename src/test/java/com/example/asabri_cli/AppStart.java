/*
 * The stub server's URL goes into api.host before the first screen is made, so every Retrofit
 * client built afterwards talks to it. Each follow-on screen is built by hand from the intent the
 * button click recorded, then waited on or fed a frame before show captures it.
 */
package com.example.asabri_cli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevia.LivePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.Collections;

import pension.PensionServer;

/**
 * Starts the app under Robolectric against the stub pension server: MainActivity, then, for the
 * retired id given as -Dretired_id, the history screen, then the face check screen with one empty
 * frame. Prints each screen's texts and saves its screenshot under target/. Not a test: its name
 * keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        PensionServer server = new PensionServer(Paths.get("stubs/server/history.json"));
        System.setProperty("api.host", server.url());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        show(main, "main");

        // Without -Dretired_id the history step is skipped.
        String retiredId = System.getProperty("retired_id");
        if (retiredId != null) {
            ((EditText) main.findViewById(R.id.et_main_retired_id)).setText(retiredId);
            main.findViewById(R.id.btn_main_history).performClick();
            // Robolectric records the started intent without launching it, so the activity is
            // built from that intent and gets its retired_id extra.
            ListHistoryActivity history = Robolectric.buildActivity(ListHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // Returns once the loading dialogs have closed, so the screenshot shows the loaded
            // list.
            ListHistoryActivityTest.awaitLoaded();
            show(history, "history");
        }

        // Must be set before the face screen resumes, since onResume creates the blink player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        main.findViewById(R.id.btn_main_face).performClick();
        LivePreviewActivity face = Robolectric.buildActivity(LivePreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View overlay = face.findViewById(com.example.asabri_cli.R.id.graphic_overlay);
        // A new bitmap's pixels are all zero, so isDark sees a mean of 0 and the frame counts as
        // dark; no faces means a null face.
        face.onFrame(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888), Collections.emptyList());
        show(face, "face");
        server.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: target/screen-" + name + ".png)");
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons are TextViews too, so their labels print; an empty field prints its hint in
            // brackets, and one with neither prints nothing.
            if (text.getText().length() > 0) System.out.println(text.getText());
            else if (text.getHint() != null) System.out.println("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
