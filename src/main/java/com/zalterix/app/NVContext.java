/*
 * The shared face of activities and fragments: a Context plus access to the app-wide services.
 */
package com.zalterix.app;

import android.content.Context;

/**
 * What screens, dialogs and adapters need from the page they live in.
 */
public interface NVContext {
    Context getContext();

    /**
     * One instance of each service ("api", "community", "audioDownloader") for the whole app.
     */
    <T> T getService(String name);
}
