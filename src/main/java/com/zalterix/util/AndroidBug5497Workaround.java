/*
 * Resizes an activity's content view to the visible window area after each layout pass, so the
 * content ends where the soft keyboard begins.
 */
package com.zalterix.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Makes the content fit above the soft keyboard where the window's own resize does not.
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        final View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int usedHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                // Visible bottom minus the content's top. For example, a frame ending at 1200 with
                // the content top at 80 gives 1120.
                int height = visible.bottom - content.getTop();
                // Skipping unchanged heights stops the requestLayout below from retriggering this
                // listener endlessly.
                if (height > 0 && height != usedHeight) {
                    usedHeight = height;
                    content.getLayoutParams().height = Math.min(height, ((View) content.getParent()).getHeight());
                    content.requestLayout();
                }
            }
        });
    }
}
