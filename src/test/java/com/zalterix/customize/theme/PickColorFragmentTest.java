/*
 * Screen tests for PickColorFragment, opened with a starting colour, a title and save flags.
 * pickRed taps the picker's top-left corner; the tests check the returned colour, that it survives
 * recreation, that saving writes it to the stub server's community, and that a refused save keeps
 * the screen open.
 */
package com.zalterix.customize.theme;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalterix.ScreenTest;
import com.zalterix.app.FragmentWrapperActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickColorFragmentTest extends ScreenTest {
    private static ActivityController<FragmentWrapperActivity> openPicker(int communityId, boolean saveSidePanelIconColor) {
        Bundle extras = new Bundle();
        extras.putInt("color", 0xff0000ff);
        extras.putString("title", "Icon Color");
        // Both flags follow the argument, so a saving screen gets both and a plain picker gets
        // neither.
        extras.putBoolean("save", saveSidePanelIconColor);
        extras.putBoolean("saveSidePanelIconColor", saveSidePanelIconColor);
        extras.putInt("__communityId", communityId);
        return open(PickColorFragment.class.getName(), extras);
    }

    /**
     * Touches the top left of the picker: pure red.
     */
    private static void pickRed(Activity activity) {
        View picker = activity.findViewById(com.zalterix.exoeditor.R.id.color_picker);
        long now = SystemClock.uptimeMillis();
        // At (0, 0) ColorPickerView sets hue 0 and saturation 1, which getColor turns into
        // 0xffff0000; DOWN and UP at the same point both give that colour.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void picksAColourAndReturnsIt() {
        ActivityController<FragmentWrapperActivity> controller = openPicker(0, false);
        FragmentWrapperActivity activity = controller.get();
        assertEquals("Icon Color", activity.getTitle().toString());
        TextView right = activity.findViewById(com.zalterix.exoeditor.R.id.tv_right);
        // Without saving, the button reads Done.
        assertEquals("Done", right.getText().toString());
        pickRed(activity);
        // Finishes at once, with no server involved, setting RESULT_OK and the colour extra.
        right.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0xffff0000, shadowOf(activity).getResultIntent().getIntExtra("color", 0));
    }

    @Test
    public void recreatedScreenKeepsThePickedColour() {
        ActivityController<FragmentWrapperActivity> controller = openPicker(0, false);
        pickRed(controller.get());
        // Recreating rebuilds the activity and fragment; the result must still carry the picked
        // colour, not the starting one.
        controller.recreate();
        settle(100);
        FragmentWrapperActivity activity = controller.get();
        activity.findViewById(com.zalterix.exoeditor.R.id.tv_right).performClick();
        assertEquals(0xffff0000, shadowOf(activity).getResultIntent().getIntExtra("color", 0));
    }

    @Test
    public void savesTheSidePanelIconColour() throws Exception {
        FragmentWrapperActivity activity = openPicker(1001, true).get();
        TextView right = activity.findViewById(com.zalterix.exoeditor.R.id.tv_right);
        // With saving on, the button reads Save and finishing waits for the server, hence waitFor.
        assertEquals("Save", right.getText().toString());
        pickRed(activity);
        right.performClick();
        waitFor(activity::isFinishing);
        assertEquals(0xffff0000, shadowOf(activity).getResultIntent().getIntExtra("color", 0));
        // Reads the community back from the stub server to find the saved colour as an uppercase
        // ARGB hex string.
        try (InputStream in = new URL(server.baseUrl() + "/x1001/s/community/info").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"sidePanelIconColor\":\"#FFFF0000\""));
        }
    }

    @Test
    public void refusedSaveLeavesTheScreenOpen() {
        // Community 404 with saving on: the save is expected to be refused, and after 500 ms the
        // screen is still open.
        FragmentWrapperActivity activity = openPicker(404, true).get();
        activity.findViewById(com.zalterix.exoeditor.R.id.tv_right).performClick();
        settle(500);
        assertFalse(activity.isFinishing());
    }
}
