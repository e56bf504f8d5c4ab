/*
 * Parses ISO 8601 instant text into a Date; unparsable text throws instead of returning null.
 */
package com.zalterix.util;

import java.time.Instant;
import java.util.Date;

public class DateTimeFormatter {
    /**
     * For example 2026-12-15T18:36:26.123Z.
     */
    public static Date parseISO8601(String text) {
        return Date.from(Instant.parse(text));
    }
}
