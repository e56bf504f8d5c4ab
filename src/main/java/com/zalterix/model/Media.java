/*
 * Holds the address of one media item in a public field.
 */
package com.zalterix.model;

public class Media {
    public String url;
}
