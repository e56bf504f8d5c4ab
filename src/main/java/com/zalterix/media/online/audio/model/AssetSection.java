/*
 * Holds only the section's name as the server sends it.
 */
package com.zalterix.media.online.audio.model;

/**
 * A section of the sound library, such as "music" or "SFX".
 */
public class AssetSection {
    public String name;
}
