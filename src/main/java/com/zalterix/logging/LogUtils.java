/*
 * Static helpers for logging context: a shared slot for the next page's referer, and a way to read
 * a context's page name.
 */
package com.zalterix.logging;

import com.zalterix.app.NVContext;

public class LogUtils {
    /**
     * When set, the referer of the next page that opens.
     */
    public static PageRefererInfo nextPageRefererInfo;

    /**
     * The log info of a context that is a page, else null.
     */
    public static LogContextInfo getLogContextInfo(NVContext context) {
        return context instanceof Page ? new LogContextInfo(((Page) context).getPageName()) : null;
    }
}
