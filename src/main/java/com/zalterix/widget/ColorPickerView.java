/*
 * Colour picker view that paints a hue gradient across its width, lays a vertical gradient over it
 * that whitens toward the bottom, and maps touches back to hue and saturation. The current colour
 * lives in the hsv array: setColor fills it, onTouchEvent writes it and onDraw reads it to place
 * the marker. Every accepted touch redraws and reports the new colour to the listener, if one is
 * set.
 */
package com.zalterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue runs left to right and saturation falls from top to bottom, at full brightness. A touch or
 * drag picks the colour under it; a ring marks the colour shown.
 */
public class ColorPickerView extends View {
    /**
     * Seven stops with red at both ends, so the gradient wraps: hue 0 and hue 360 are both red.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private final Paint huePaint = new Paint();
    private final Paint saturationPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue in degrees, then saturation and value; the starting values give pure red.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The given colour's brightness is kept in hsv[2], but getColor ignores it and always answers
     * at full brightness.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both gradients depend on the size, so they are rebuilt here rather than in the
        // constructor.
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        saturationPaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), saturationPaint);
        float radius = 10 * getResources().getDisplayMetrics().density;
        // Marker position inverts the touch mapping: hue 180 on a 300 px wide view lands at x 150,
        // and saturation 1 lands on the top edge.
        canvas.drawCircle(hsv[0] / 360f * getWidth(), (1f - hsv[1]) * getHeight(), radius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Clamps the touch to the view, then scales to degrees; the modulo turns 360 at the right
        // edge back into 0, so both edges give red.
        hsv[0] = Math.max(0f, Math.min(1f, event.getX() / getWidth())) * 360f % 360f;
        // The top edge gives saturation 1 and the bottom edge 0, matching the white overlay.
        hsv[1] = 1f - Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }
}
