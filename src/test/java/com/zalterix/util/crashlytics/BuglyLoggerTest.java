/*
 * Checks that a BuglyLogger added to the app's Log forwards to BuglyLog and CrashReport.
 * Robolectric swaps both for shadows that append each call to one static list, which the test
 * clears first.
 */
package com.zalterix.util.crashlytics;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalterix.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BuglyLoggerTest.ShadowBuglyLog.class, BuglyLoggerTest.ShadowCrashReport.class},
        instrumentedPackages = "com.tencent.bugly.crashreport")
public class BuglyLoggerTest {
    static final List<String> calls = new ArrayList<>();

    /**
     * Records what reaches Bugly, whose service is not set up in tests.
     */
    @Implements(BuglyLog.class)
    public static class ShadowBuglyLog {
        @Implementation
        protected static void i(String tag, String msg) {
            calls.add("i " + tag + " " + msg);
        }

        @Implementation
        protected static void w(String tag, String msg) {
            calls.add("w " + tag + " " + msg);
        }

        @Implementation
        protected static void e(String tag, String msg, Throwable th) {
            calls.add("e " + tag + " " + msg + " " + th);
        }
    }

    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        @Implementation
        protected static void postCatchedException(Throwable th) {
            calls.add("post " + th.getMessage());
        }
    }

    @Test
    public void forwardsListedTagsAtLevelAndPostsEveryError() {
        calls.clear();
        // Trace with level WARN and tags {pay}: INFO is dropped, WARN pay gives w, and WARN chat
        // is dropped as unlisted. ERROR chat posts a throwable carrying its message. ERROR pay
        // gives e with the throwable and then posts it. Every error is posted, whatever its tag.
        Log.addLogger(new BuglyLogger(android.util.Log.WARN, Collections.singleton("pay")));
        Log.i("pay", "below the level");
        Log.log(android.util.Log.WARN, "pay", "low balance", null);
        Log.log(android.util.Log.WARN, "chat", "other tag", null);
        Log.log(android.util.Log.ERROR, "chat", "no throwable", null);
        Exception boom = new IllegalStateException("boom");
        Log.log(android.util.Log.ERROR, "pay", "failed", boom);
        assertEquals(List.of("w pay low balance", "post no throwable",
                "e pay failed " + boom, "post boom"), calls);
    }
}
