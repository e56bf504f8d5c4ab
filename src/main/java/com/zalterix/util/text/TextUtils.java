/*
 * Null-safe emptiness test: null and zero-length text both count as empty.
 */
package com.zalterix.util.text;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
