/*
 * Logging front end: each call prints to Android's log, adding the stack trace when there is a
 * throwable. It then passes the original message and throwable to every registered Logger.
 */
package com.zalterix.util;

import com.zalterix.util.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes to android.util.Log and hands each line on to the added loggers.
 */
public class Log {
    public static final String TAG = "zalterix";

    /**
     * Copy-on-write lets loggers be added from any thread while log iterates, without locking.
     */
    private static final CopyOnWriteArrayList<Logger> loggers = new CopyOnWriteArrayList<>();

    public static void addLogger(Logger logger) {
        loggers.add(logger);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg, null);
    }

    public static void e(String msg) {
        log(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void e(String msg, Throwable th) {
        log(android.util.Log.ERROR, TAG, msg, th);
    }

    public static void log(int level, String tag, String msg, Throwable th) {
        android.util.Log.println(level, tag, th == null ? msg : msg + '\n' + android.util.Log.getStackTraceString(th));
        for (Logger logger : loggers) {
            // Loggers get the bare message; the stack trace is merged only into the Android line.
            logger.log(level, tag, msg, th);
        }
    }

    /**
     * An exception that carries only the message, for error reports that have no throwable.
     */
    public static Throwable msgException(String msg) {
        return new RuntimeException(msg);
    }
}
