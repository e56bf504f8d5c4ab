/*
 * Exercises OnlineAudioPickerCategoryListFragment, which shows the sound categories of the section
 * named in the JSON extra categorySection, two categories per ListView row. Rows are read once
 * settle returns. A clicked cell opens OnlineAudioPickerListFragment for a result, and only a
 * confirmed pick finishes this screen.
 */
package com.zalterix.media.online.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.ScreenTest;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.lib.R;
import com.zalterix.logging.LogEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineAudioPickerCategoryListFragmentTest extends ScreenTest {
    private static FragmentWrapperActivity openSection(String name) {
        Bundle extras = new Bundle();
        // The name goes in unescaped, so it must not contain quotes or backslashes.
        extras.putString("categorySection", "{\"name\":\"" + name + "\"}");
        FragmentWrapperActivity activity = open(OnlineAudioPickerCategoryListFragment.class.getName(), extras).get();
        settle(400);
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void showsTheSectionsCategoriesTwoToARow() {
        ListView list = list(openSection("music"));
        // Two rows hold at least three categories: row 0 shows Chill and then Party, row 1 shows
        // Piano. findViewById on a row returns its first cell.
        assertEquals(2, list.getAdapter().getCount());
        TextView chill = list.getChildAt(0).findViewById(R.id.track_album_name);
        assertEquals("Chill", chill.getText().toString());
        assertEquals("2 tracks", ((TextView) list.getChildAt(0).findViewById(R.id.track_count)).getText().toString());
        assertEquals("Piano", ((TextView) list.getChildAt(1).findViewById(R.id.track_album_name)).getText().toString());
        // One track is labelled in the singular.
        assertEquals("1 track", ((TextView) list.getChildAt(1).findViewById(R.id.track_count)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag(LogEvent.TAG).get(0).msg.contains("page=Music"));
    }

    @Test
    public void opensACategoryAndHandsBackAPickedTrack() {
        FragmentWrapperActivity activity = openSection("music");
        ((android.view.ViewGroup) list(activity).getChildAt(0)).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("ndc://fragment/" + OnlineAudioPickerListFragment.class.getName(), started.getDataString());
        assertTrue(started.getStringExtra("category").contains("\"title\":\"Party\""));
        // A cancelled pick keeps the list open. RESULT_OK finishes it and passes the very same
        // intent object back.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        Intent picked = new Intent().putExtra("mediaList", "[]");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, picked);
        assertTrue(activity.isFinishing());
        assertSame(picked, shadowOf(activity).getResultIntent());
    }

    @Test
    public void unknownSectionOrFailedRequestShowsNoRows() {
        assertEquals(0, list(openSection("poems")).getAdapter().getCount());
        server.stop();
        // Once server.stop() is called, the section that gave two rows gives none, so a failed
        // request leaves an empty list on a screen that is still open.
        assertEquals(0, list(openSection("music")).getAdapter().getCount());
    }
}
