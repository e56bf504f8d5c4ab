/*
 * Lets a shown fragment take the back press before its activity handles it.
 */
package com.zalterix.app;

public interface FragmentOnBackListener {
    /**
     * @return true when the fragment handled back and the activity must not close
     */
    boolean onBackPressed(NVActivity activity);
}
