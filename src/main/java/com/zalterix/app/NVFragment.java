/*
 * Base for the app's fragments: it reads params from its arguments, forwards title, result, finish
 * and services to the hosting activity, and logs page views. A PageViewDelegate built in onCreate
 * sends an active event on each resume and an inactive one on each pause. The delegate calls back
 * into completePageViewEvent, so subclasses can add fields. Each instance keeps one random pvId
 * for all its events.
 */
package com.zalterix.app;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.zalterix.logging.LogEvent;
import com.zalterix.logging.Page;
import com.zalterix.logging.PageViewDelegate;

import java.util.UUID;

/**
 * Base screen. Its params are the arguments its activity hands on (the intent's extras). Page views
 * are sent active on resume and inactive on pause.
 */
public class NVFragment extends Fragment implements NVContext, Page {
    /**
     * Fixed per instance, so the active and inactive events of one visit share the same id.
     */
    private String pvId = UUID.randomUUID().toString();
    private PageViewDelegate pageViewDelegate;
    /**
     * Whether the device was on Wi-Fi at the last updateWifiActive.
     */
    protected boolean wifiActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The story draft id param, when present, goes with every page-view event.
        pageViewDelegate = new PageViewDelegate(this, this, getStringParam("__storyDraftId")) {
            @Override
            protected void completePageViewEvent(LogEvent.Builder builder, boolean active) {
                NVFragment.this.completePageViewEvent(builder, active);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        pageViewDelegate.sendPageViewEvent(true);
    }

    @Override
    public void onPause() {
        pageViewDelegate.sendPageViewEvent(false);
        super.onPause();
    }

    /**
     * The default fills in the page name and pvId; overrides should call super to keep them.
     */
    protected void completePageViewEvent(LogEvent.Builder builder, boolean active) {
        builder.page(getPageName()).pvId(pvId);
    }

    protected void updateWifiActive() {
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Also false when there is no active network at all.
        wifiActive = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The param getters give null, 0 or false when the fragment has no arguments or the key is
     * missing.
     */
    public String getStringParam(String name) {
        return getArguments() == null ? null : getArguments().getString(name);
    }

    public int getIntParam(String name) {
        return getArguments() == null ? 0 : getArguments().getInt(name);
    }

    public boolean getBooleanParam(String name) {
        return getArguments() != null && getArguments().getBoolean(name);
    }

    /**
     * These activity forwarders need the fragment to be attached, because getActivity is null
     * otherwise.
     */
    public void setTitle(CharSequence title) {
        getActivity().setTitle(title);
    }

    public void setTitle(int titleRes) {
        getActivity().setTitle(titleRes);
    }

    @Override
    public <T> T getService(String name) {
        return ((NVApplication) getActivity().getApplication()).getService(name);
    }

    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    public void finish() {
        getActivity().finish();
    }

    public void showShortToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A style applied to the hosting activity, or 0 for the app's theme.
     */
    public int getCustomTheme() {
        return 0;
    }

    @Override
    public String getPageName() {
        // The simple class name, so every subclass logs under its own name unless it overrides
        // this.
        return getClass().getSimpleName();
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public boolean isFinalPage() {
        return false;
    }

    @Override
    public boolean isValidPage() {
        return true;
    }
}
