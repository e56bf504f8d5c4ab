/*
 * What a loggable page reports: its name, its page-view id and two flags.
 */
package com.zalterix.logging;

/**
 * A screen or dialog whose views are logged as page views.
 */
public interface Page {
    String getPageName();

    String getPvId();

    boolean isFinalPage();

    boolean isValidPage();
}
