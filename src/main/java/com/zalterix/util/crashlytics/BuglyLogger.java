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
        // The tags set must not be null. Levels outside 2 to 6 can pass this filter but match no
        // case, so they are dropped.
        if (level >= this.level && tag != null && tags.contains(tag)) {
            switch (level) {
                case 2: // verbose
                    BuglyLog.v(tag, msg);
                    break;
                case 3: // debug
                    BuglyLog.d(tag, msg);
                    break;
                case 4: // info
                    BuglyLog.i(tag, msg);
                    break;
                case 5: // warn
                    BuglyLog.w(tag, msg);
                    break;
                case 6: // error
                    BuglyLog.e(tag, msg, th);
                    break;
            }
        }
        // errors are always reported, whatever the level and tag filter
        if (level == 6) {
            if (th == null) {
                // Builds an exception from the message so that errors without a throwable still
                // get posted.
                th = Log.msgException(msg);
            }
            CrashReport.postCatchedException(th);
        }
    }
}
