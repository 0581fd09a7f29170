/*
 * Checks MainActivity's wiring without launching the next screens: Robolectric records each
 * started intent, and getNextStartedActivity returns the next one in order, so the history intent
 * is read before the face button is clicked.
 */
package com.example.asabri_cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.fendevia.LivePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensHistoryWithRetiredIdAndFaceCheckAndAsksForLocation() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The permission request is made during onCreate, fine before coarse.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        ((EditText) activity.findViewById(R.id.et_main_retired_id)).setText("1001");
        activity.findViewById(R.id.btn_main_history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListHistoryActivity.class.getName(), history.getComponent().getClassName());
        // Text set after creation still reaches the extra, since the field is read on click.
        assertEquals("1001", history.getStringExtra("retired_id"));

        activity.findViewById(R.id.btn_main_face).performClick();
        assertEquals(LivePreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
