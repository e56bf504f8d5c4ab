package com.zalterix.model;

/**
 * Base of the app's content objects.
 */
public abstract class NVObject {
}
