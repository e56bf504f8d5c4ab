/*
 * Implementations get each line as one call carrying level, tag, message and throwable.
 */
package com.zalterix.util.log;

/**
 * Receives every line written through com.zalterix.util.Log. Levels are android.util.Log's.
 */
public interface Logger {
    void log(int level, String tag, String msg, Throwable th);
}
