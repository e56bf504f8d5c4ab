/*
 * Small shared helpers: dp conversion, null-safe string equality and posting onto the main thread.
 */
package com.zalterix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Rounds to the nearest pixel: 10.5 dp at density 1.5 is 15.75 px, which gives 16.
        return Math.round(dpToPx(context, dp));
    }

    public static boolean isStringEquals(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Runs on the main thread.
     */
    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
