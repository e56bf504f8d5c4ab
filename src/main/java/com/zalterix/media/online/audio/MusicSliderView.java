/*
 * Draws a thin track centred vertically: one colour across the full width, a second colour up to
 * the stored fraction.
 */
package com.zalterix.media.online.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar filled to the play position.
 */
public class MusicSliderView extends View {
    private final Paint paint = new Paint();
    private float fraction;

    public MusicSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int positionMs, int durationMs) {
        // Capped at 1, and 0 when the duration is unknown. For example, 30000 of 120000 ms gives
        // 0.25, a quarter filled.
        fraction = durationMs > 0 ? Math.min(1f, positionMs / (float) durationMs) : 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Top sits 2 dp above centre and bottom mirrors it below, giving a 4 dp track.
        float top = getHeight() / 2f - 2 * getResources().getDisplayMetrics().density;
        float bottom = getHeight() - top;
        paint.setColor(0x33ffffff);
        canvas.drawRect(0, top, getWidth(), bottom, paint);
        paint.setColor(0xffff4c92);
        canvas.drawRect(0, top, getWidth() * fraction, bottom, paint);
    }
}
