/*
 * Values for the actSemantic field of click events, which are sent by name.
 */
package com.zalterix.logging;

/**
 * What a logged click did.
 */
public enum ActSemantic {
    downloaded
}
