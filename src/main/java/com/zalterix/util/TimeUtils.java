/*
 * Formats durations for display as minutes and zero-padded seconds.
 */
package com.zalterix.util;

import java.util.Locale;

public class TimeUtils {
    /**
     * m:ss, for example 65000 gives 1:05.
     */
    public static String formatTimeDuration(long millis) {
        // Truncates rather than rounds, so 65999 ms still shows 1:05.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
