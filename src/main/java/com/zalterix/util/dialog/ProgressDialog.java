/*
 * Shows only a progress bar as its content, so callers must dismiss it themselves once their work
 * ends.
 */
package com.zalterix.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner that can't be dismissed by the user.
 */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
