/*
 * Carries the page name of a logging context that is a Page.
 */
package com.zalterix.logging;

public class LogContextInfo {
    public final String pageName;

    public LogContextInfo(String pageName) {
        this.pageName = pageName;
    }
}
