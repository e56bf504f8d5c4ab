/*
 * Holds one sound category's listing fields and turns its cover colour text into a packed int.
 */
package com.zalterix.media.online.audio.model;

import android.graphics.Color;

import com.zalterix.model.Media;

public class AssetCategory {
    public String id;
    public String title;
    public int totalCount;
    /**
     * #AARRGGBB or #RRGGBB.
     */
    public String coverBackgroundColor;
    public Media coverMedia;

    public int getCoverBackgroundColor() {
        // A missing colour falls back to gray; a malformed string makes Color.parseColor throw.
        return coverBackgroundColor == null ? Color.GRAY : Color.parseColor(coverBackgroundColor);
    }

    public Media getCoverMediaCover() {
        return coverMedia;
    }
}
