/*
 * Makes each named service on first request and keeps it for the life of the process, so every
 * later caller gets the same instance.
 */
package com.zalterix.app;

import android.app.Application;

import com.zalterix.amino.manager.R;
import com.zalterix.community.CommunityService;
import com.zalterix.media.online.audio.AudioDownloader;
import com.zalterix.util.http.ApiService;

import java.util.HashMap;

/**
 * Holds the app-wide services. The API base URL is the "apiBaseUrl" setting, else api_base_url.
 */
public class NVApplication extends Application {
    private final HashMap<String, Object> services = new HashMap<>();

    /**
     * Synchronized so that two first requests for one name still build a single instance.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(String name) {
        Object service = services.get(name);
        if (service == null) {
            switch (name) {
                case "api":
                    // The base URL is read only when this service is first built; a later change
                    // of the setting does not reach the kept instance.
                    service = new ApiService(getSharedPreferences("settings", MODE_PRIVATE)
                            .getString("apiBaseUrl", getString(R.string.api_base_url)));
                    break;
                case "community":
                    service = new CommunityService();
                    break;
                case "audioDownloader":
                    service = new AudioDownloader(this);
                    break;
                default:
                    throw new IllegalArgumentException("no service " + name);
            }
            services.put(name, service);
        }
        return (T) service;
    }
}
