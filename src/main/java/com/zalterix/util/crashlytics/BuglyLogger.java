package com.zalterix.util.crashlytics;

import com.zalterix.util.Log;
import com.zalterix.util.log.Logger;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Set;

/**
 * Forwards lines to Bugly only for listed tags at or above the set level.
 */
public class BuglyLogger implements Logger {

    private int level;
    private Set<String> tags;

    public BuglyLogger(int level, Set<String> tags) {
        this.level = level;
        this.tags = tags;
    }

    @Override
    public void log(int level, String tag, String msg, Throwable th) {
        // The tags set must not be null. Levels outside VERBOSE to ERROR can pass this filter but
        // match no case, so they are dropped.
        if (level >= this.level && tag != null && tags.contains(tag)) {
            switch (level) {
                case android.util.Log.VERBOSE:
                    BuglyLog.v(tag, msg);
                    break;
                case android.util.Log.DEBUG:
                    BuglyLog.d(tag, msg);
                    break;
                case android.util.Log.INFO:
                    BuglyLog.i(tag, msg);
                    break;
                case android.util.Log.WARN:
                    BuglyLog.w(tag, msg);
                    break;
                case android.util.Log.ERROR:
                    BuglyLog.e(tag, msg, th);
                    break;
            }
        }
        // errors are always reported, whatever the level and tag filter
        if (level == android.util.Log.ERROR) {
            if (th == null) {
                // Builds an exception from the message so that errors without a throwable still
                // get posted.
                th = Log.msgException(msg);
            }
            CrashReport.postCatchedException(th);
        }
    }
}
