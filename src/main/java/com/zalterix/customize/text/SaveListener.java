/*
 * Lets a screen report unsaved edits and save them on request.
 */
package com.zalterix.customize.text;

/**
 * A screen whose edits can be saved before it is left.
 */
public interface SaveListener {
    boolean anyChanges();

    void saveChanges();
}
