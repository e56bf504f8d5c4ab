/*
 * Gives an activity the NVContext role: it is its own Context and takes its services from
 * NVApplication.
 */
package com.zalterix.app;

import android.app.Activity;
import android.content.Context;

public class NVActivity extends Activity implements NVContext {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public <T> T getService(String name) {
        return ((NVApplication) getApplication()).getService(name);
    }
}
