/*
 * Exercises OnlineAudioPickerListFragment, which lists the tracks of the category passed as JSON
 * in the category extra. Tapping a row plays a preview, with a seek bar on that row only. A
 * downloaded track can then be picked, which finishes with RESULT_OK and returns mediaList,
 * soundTypeList, soundDataList and the category. With Wi-Fi active the tap also downloads at once.
 * A failed download shows a toast and brings back the download control, and an unreadable category
 * closes the screen.
 */
package com.zalterix.media.online.audio;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.ScreenTest;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.lib.R;
import com.zalterix.logging.LogEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineAudioPickerListFragmentTest extends ScreenTest {
    /**
     * The same string must come back unchanged in the category extra of a pick.
     */
    private static final String CHILL = "{\"id\":\"chill\",\"title\":\"Chill\"}";

    private static FragmentWrapperActivity openCategory(String category) {
        Bundle extras = new Bundle();
        extras.putString("category", category);
        FragmentWrapperActivity activity = open(OnlineAudioPickerListFragment.class.getName(), extras).get();
        settle(400);
        return activity;
    }

    private static View row(Activity activity, int position) {
        return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(position);
    }

    private static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // The position also serves as the item id. performItemClick calls the list's item click
        // listener as a real tap would.
        list.performItemClick(list.getChildAt(position), position, position);
        settle(200);
    }

    @Test
    public void showsTracksAndPlaysAPreview() {
        FragmentWrapperActivity activity = openCategory(CHILL);
        // The title is taken from the category's title field.
        assertEquals("Chill", activity.getTitle().toString());
        assertEquals("Lazy Afternoon", ((TextView) row(activity, 0).findViewById(R.id.track_name)).getText().toString());
        // Durations show as minutes and two-digit seconds.
        assertEquals("0:02", ((TextView) row(activity, 0).findViewById(R.id.track_duration)).getText().toString());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.track_artist).getVisibility());
        tapRow(activity, 1);
        MusicPlayStatusView status = row(activity, 1).findViewById(R.id.playing_status);
        assertTrue(status.isPlaying());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.music_seekbar).getVisibility());
        // Only the playing row shows its seek bar.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.music_seekbar).getVisibility());
        // Each click on the seek bar toggles playback: paused here, resumed by the next click.
        row(activity, 1).findViewById(R.id.music_seekbar).performClick();
        assertFalse(status.isPlaying());
        row(activity, 1).findViewById(R.id.music_seekbar).performClick();
        assertTrue(status.isPlaying());
    }

    @Test
    public void downloadsATrackAtOnceOnWifiAndPicksIt() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An active, connected Wi-Fi network lets the tap start the download at once, without the
        // download control being clicked.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FragmentWrapperActivity activity = openCategory(CHILL);
        tapRow(activity, 0);
        waitFor(() -> row(activity, 0).findViewById(R.id.music_download_pick).getVisibility() == View.VISIBLE);
        // The finished download is logged as a click event carrying actSemantic=downloaded and the
        // track's name.
        assertTrue(ShadowLog.getLogsForTag(LogEvent.TAG).stream().anyMatch(item -> item.msg.startsWith("click")
                && item.msg.contains("actSemantic=downloaded") && item.msg.contains("musicName=Lazy Afternoon")));
        row(activity, 0).findViewById(R.id.music_download_pick).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String mediaList = shadowOf(activity).getResultIntent().getStringExtra("mediaList");
        String path = mediaList.substring(mediaList.indexOf("file://") + 7, mediaList.indexOf("\"}"));
        // 16044 bytes is what StubApiServer.writeTone writes for a 2-second tone: a 44-byte header
        // plus 8000 one-byte samples per second, 44 + 16000.
        assertEquals(16044, new File(path).length());
        assertEquals("[1]", shadowOf(activity).getResultIntent().getStringExtra("soundTypeList"));
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("soundDataList").contains("\"id\":\"s1\""));
        assertEquals(CHILL, shadowOf(activity).getResultIntent().getStringExtra("category"));
    }

    @Test
    public void failedDownloadShowsAToastAndTheDownloadControl() {
        FragmentWrapperActivity activity = openCategory(CHILL);
        tapRow(activity, 0);
        // Stopped only after the tap, so the failure hits the download that the click below
        // starts.
        server.stop();
        row(activity, 0).findViewById(R.id.music_download_download).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.download_audio_error), ShadowToast.getTextOfLatestToast());
        settle(100);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.music_download_download).getVisibility());
    }

    @Test
    public void closesWithoutACategory() {
        Bundle extras = new Bundle();
        // Text that is not JSON yields no category, and the activity is already finishing when
        // open returns. The controller is then destroyed to tear it down.
        extras.putString("category", "not json");
        ActivityController<FragmentWrapperActivity> controller = open(OnlineAudioPickerListFragment.class.getName(), extras);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
