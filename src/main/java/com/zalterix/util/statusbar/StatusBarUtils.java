/*
 * Static helpers that change the status bar of the window of the activity hosting a given
 * NVFragment: its colour, and whether its icons are dark.
 */
package com.zalterix.util.statusbar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.zalterix.app.NVFragment;

public class StatusBarUtils {
    /**
     * Colours the status bar with the drawable's colour, clear when it has none.
     */
    public static void setTranslucentStatusBar(NVFragment fragment, Drawable background) {
        // Without this window flag the window does not draw the system bar backgrounds, so the
        // colour set next would not show.
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Only a ColorDrawable yields a colour; null, a gradient or a bitmap all fall through to
        // transparent.
        fragment.getActivity().getWindow().setStatusBarColor(background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons, for a light status bar.
     */
    public static void setSystemUiFlagLightStatusBar(NVFragment fragment, boolean light) {
        View decor = fragment.getActivity().getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears just the light-status-bar bit and keeps every other visibility flag, so
        // repeating a call with the same value changes nothing.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
