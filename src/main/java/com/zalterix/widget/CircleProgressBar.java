/*
 * Custom view that draws a faint full ring with a white arc over it, the arc's sweep following the
 * progress value; setProgress redraws at once.
 */
package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to the progress, in percent.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke of 3 dp, turned into pixels with the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the whole stroke width keeps the stroke, which is drawn centred on the
        // oval, inside the view bounds.
        float inset = paint.getStrokeWidth();
        paint.setColor(0x33ffffff);
        canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        paint.setColor(Color.WHITE);
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per unit: progress 25 gives 90
        // degrees, a quarter ring ending at three o'clock.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, progress * 3.6f, false, paint);
    }
}
