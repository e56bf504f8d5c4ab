/*
 * Draws a playback icon in one paint colour: two vertical bars while the playing flag is set, a
 * right-pointing triangle otherwise. Every coordinate is a fraction of the view's current size, so
 * the icon scales with its layout.
 */
package com.zalterix.media.online.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two bars while playing, a play triangle while paused.
 */
public class MusicPlayStatusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts false, so a new view shows the triangle until setPlaying(true) is called.
     */
    private boolean playing;

    public MusicPlayStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffff4c92);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (playing) {
            // On a 100 by 100 view the bars span x 25–42 and 58–75 over y 20–80.
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.42f, h * 0.8f, paint);
            canvas.drawRect(w * 0.58f, h * 0.2f, w * 0.75f, h * 0.8f, paint);
        } else {
            Path triangle = new Path();
            triangle.moveTo(w * 0.25f, h * 0.2f);
            triangle.lineTo(w * 0.8f, h * 0.5f);
            triangle.lineTo(w * 0.25f, h * 0.8f);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }
}
