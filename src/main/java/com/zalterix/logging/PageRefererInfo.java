/*
 * Names the page a user came from, for page-view logging.
 */
package com.zalterix.logging;

/**
 * The page a user came from.
 */
public class PageRefererInfo {
    public final String pageName;

    public PageRefererInfo(String pageName) {
        this.pageName = pageName;
    }
}
