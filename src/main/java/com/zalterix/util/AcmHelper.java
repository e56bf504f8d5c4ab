/*
 * Shows a save-or-discard prompt for screens with unsaved edits, wiring each button to the
 * listener or the activity.
 */
package com.zalterix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalterix.amino.manager.R;
import com.zalterix.customize.text.SaveListener;

public class AcmHelper {
    /**
     * Asks whether to save before leaving: save runs saveChanges, discard closes the activity.
     */
    public static void showSaveDialog(final SaveListener listener, final Activity activity) {
        // The dialog stays cancelable, so dismissing it with back or an outside tap runs neither
        // branch and leaves the activity open.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.save_changes)
                .setPositiveButton(com.zalterix.exoeditor.R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving does not finish the activity here; what happens after the save is
                        // left to the listener.
                        listener.saveChanges();
                    }
                })
                .setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
