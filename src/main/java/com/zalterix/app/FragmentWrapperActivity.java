/*
 * Hosts one fragment in the content area, chosen by the last path segment of the intent's data,
 * and lets that fragment style the window, put a text button in the action bar and take back
 * presses. On a first start the class is instantiated twice: once with no arguments to read its
 * theme before super.onCreate, and once with the extras to be shown. Back goes to the fragment
 * first when it implements FragmentOnBackListener.
 */
package com.zalterix.app;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the fragment named by the intent's data, ndc://fragment/&lt;fragment class name&gt;, with
 * the intent's extras as its params.
 */
public class FragmentWrapperActivity extends NVActivity {
    private TextView rightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The segment must name an NVFragment subclass, because the cast below fails for any other
        // fragment.
        String name = getIntent().getData().getLastPathSegment();
        // The theme must be set before the window is made, so a fresh instance is asked for it.
        int theme = ((NVFragment) Fragment.instantiate(this, name)).getCustomTheme();
        // getCustomTheme is answered by an instance with no arguments, so it must not depend on
        // params.
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, name, getIntent().getExtras());
            // commitNow makes the fragment findable by getFragment as soon as onCreate returns.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    public Fragment getFragment() {
        return getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Puts a text button with id tv_right at the right of the action bar.
     */
    public void setActionBarRightView(int textRes, View.OnClickListener listener) {
        // Each call makes a new view and replaces the earlier custom view; rightView tracks only
        // the newest one.
        rightView = new TextView(this);
        rightView.setId(com.zalterix.exoeditor.R.id.tv_right);
        rightView.setText(textRes);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightView.setGravity(Gravity.CENTER);
        // 16 dp in pixels: on a density of 2 this is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setOnClickListener(listener);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(rightView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setRightViewEnabled(boolean enabled) {
        if (rightView != null) {
            rightView.setEnabled(enabled);
            rightView.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public boolean rightViewEnabled() {
        return rightView != null && rightView.isEnabled();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        if (fragment instanceof FragmentOnBackListener && ((FragmentOnBackListener) fragment).onBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }
}
