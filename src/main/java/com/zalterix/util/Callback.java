/*
 * A single-method hook through which results are handed back to the caller.
 */
package com.zalterix.util;

public interface Callback<T> {
    void call(T t);
}
