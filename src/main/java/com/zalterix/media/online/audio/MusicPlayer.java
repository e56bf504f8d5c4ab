/*
 * Plays one sound's remote media through a single MediaPlayer and mirrors its state onto a bound
 * slider and status icon. play releases any previous player, then prepares the new one
 * asynchronously. The prepared listener starts playback and runs updateViews, which refreshes both
 * views and reposts itself every 200 ms on the main looper while playback continues. pause, resume
 * and bindViews each run it once so the views catch up at once, and release stops the polling and
 * drops all player state.
 */
package com.zalterix.media.online.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.zalterix.app.NVContext;
import com.zalterix.media.online.audio.model.Sound;
import com.zalterix.util.Log;
import com.zalterix.util.Utils;

/**
 * Plays the preview of one sound at a time and shows its state on the bound views.
 */
public class MusicPlayer {
    private final NVContext nvContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Sound current;
    /**
     * Set by onPrepared and cleared by release. isPlaying and the slider update read the player
     * only when it is true, so before preparation the views show not playing and no position.
     */
    private boolean prepared;
    private MusicSliderView sliderView;
    private MusicPlayStatusView statusView;

    private final Runnable updateViews = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first means a direct call never leaves two polling chains
            // running at once.
            handler.removeCallbacks(this);
            if (statusView != null) {
                statusView.setPlaying(isPlaying());
            }
            if (sliderView != null && prepared) {
                sliderView.setPosition(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            if (isPlaying()) {
                handler.postDelayed(this, 200);
            }
        }
    };

    public MusicPlayer(NVContext nvContext) {
        this.nvContext = nvContext;
    }

    public boolean isCurrentPlayMusic(Sound sound) {
        return current != null && sound != null && Utils.isStringEquals(current.id, sound.id);
    }

    public void play(Sound sound) {
        release();
        current = sound;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                updateViews.run();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updateViews.run();
            }
        });
        try {
            mediaPlayer.setDataSource(nvContext.getContext(), android.net.Uri.parse(sound.getMedia().url));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures are only logged; prepared stays false, so the views keep showing not
            // playing.
            Log.e("fail to play " + sound.title, e);
        }
    }

    public void bindViews(MusicSliderView sliderView, MusicPlayStatusView statusView) {
        this.sliderView = sliderView;
        this.statusView = statusView;
        updateViews.run();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        updateViews.run();
    }

    public void resume() {
        if (prepared) {
            mediaPlayer.start();
        }
        updateViews.run();
    }

    public void release() {
        handler.removeCallbacks(updateViews);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = false;
        current = null;
    }
}
