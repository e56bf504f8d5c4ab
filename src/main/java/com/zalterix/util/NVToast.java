/*
 * Creates a toast from a string resource and returns it unshown, for the caller to show.
 */
package com.zalterix.util;

import android.content.Context;
import android.widget.Toast;

public class NVToast {
    public static Toast makeText(Context context, int textRes, int duration) {
        return Toast.makeText(context, textRes, duration);
    }
}
