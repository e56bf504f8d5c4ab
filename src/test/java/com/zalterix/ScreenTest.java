/*
 * Base for screen tests under Robolectric with a fixed 360 by 640 dp screen. Each test gets a
 * fresh stub server whose address is written into settings before anything opens. Screens open
 * through FragmentWrapperActivity, and settle, waitFor and loadCommunity all advance time through
 * step, which moves the main looper clock and real time together so the server's answers arrive
 * and their callbacks run.
 */
package com.zalterix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVApplication;
import com.zalterix.community.CommunityService;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.model.api.CommunityResponse;
import com.zalterix.util.DateTimeFormatter;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;
import com.zalterix.stub.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens screens the way the app does, against the stub API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class ScreenTest {
    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubApiServer();
        // commit writes synchronously, so the address is in place before a screen reads settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("apiBaseUrl", server.baseUrl()).commit();
        // The device's player: every sound is 2 s long and ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stopServer() {
        // Stops the server this test started, so each test runs against a new server.
        server.stop();
    }

    /**
     * Starts FragmentWrapperActivity on ndc://fragment/&lt;fragmentClass&gt;; a screen that
     * finishes while it is created goes no further, as on a device.
     */
    protected static ActivityController<FragmentWrapperActivity> open(String fragmentClass, Bundle extras) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("ndc://fragment/" + fragmentClass)).putExtras(extras));
    }

    protected static ActivityController<FragmentWrapperActivity> open(Intent intent) {
        // Only create runs first; the rest of the lifecycle depends on whether the activity
        // finished itself.
        ActivityController<FragmentWrapperActivity> controller = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            // 200 ms, ten steps, for the first requests to be answered.
            settle(200);
        }
        return controller;
    }

    /**
     * Loads a community from the server and hands it to CommunityService, as the screens that
     * enter a community do.
     */
    protected static void loadCommunity(int id) {
        NVApplication app = (NVApplication) RuntimeEnvironment.getApplication();
        ApiService api = app.getService("api");
        // A one-element array, so the anonymous listener can set the flag.
        final boolean[] done = {false};
        api.exec(ApiRequest.builder().communityId(id).path("community/info").build(), new ApiResponseListener<CommunityResponse>(CommunityResponse.class) {
            @Override
            public void onFinish(ApiRequest request, CommunityResponse response) {
                CommunityService communityService = app.getService("community");
                // The response timestamp is parsed from ISO 8601 text into milliseconds and passed
                // to CommunityService along with the community.
                communityService.updateCommunity(response.community, true, DateTimeFormatter.parseISO8601(response.timestamp).getTime(), false, true);
                done[0] = true;
            }

            @Override
            public void onFail(ApiRequest request, int errorCode, List<NameValuePair> headers, String message, ApiResponse response, Throwable error) {
                // A failed load also ends the wait, so waitFor passes and CommunityService is left
                // unchanged.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Runs the main thread for the given time while the stub server answers.
     */
    protected static void settle(long millis) {
        // Steps of 20 ms until the total reaches millis, rounding up: 1500 gives 75 steps and 30
        // gives 2.
        for (long t = 0; t < millis; t += 20) {
            step();
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Checks the condition before each step and stops after 250 steps, about 5 s; the final
        // check fails the test with "timed out".
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void step() {
        // Runs every main-looper task due within the next 20 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // The real sleep gives the server and other background threads time to answer, since
            // idleFor alone only moves the looper's clock.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Wraps the interrupt, so callers need not declare it.
            throw new RuntimeException(e);
        }
    }
}
