/*
 * A playable sound: its listing fields plus the media holding its URL.
 */
package com.zalterix.media.online.audio.model;

import com.zalterix.model.Media;
import com.zalterix.model.NVObject;

public class Sound extends NVObject {
    public String id;
    public String title;
    public String artist;
    public int type;
    /**
     * In seconds.
     */
    public double duration;
    public Media media;

    public long getDurationInMs() {
        // Rounds to the nearest millisecond, so 3.0007 s gives 3001 ms.
        return Math.round(duration * 1000);
    }

    public Media getMedia() {
        return media;
    }
}
