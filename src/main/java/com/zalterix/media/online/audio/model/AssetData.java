/*
 * Wraps the Sound an entry refers to; getRefObject hands it out as the NVObject base type.
 */
package com.zalterix.media.online.audio.model;

import com.zalterix.model.NVObject;

/**
 * One entry of the sound library and the object it stands for.
 */
public class AssetData {
    public Sound refObject;

    public NVObject getRefObject() {
        return refObject;
    }
}
