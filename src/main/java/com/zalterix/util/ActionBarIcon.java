/*
 * A drawable that renders one text glyph centred in its bounds. Its intrinsic size is a fixed 32
 * dp square, and scale sets the text size as a fraction of that square.
 */
package com.zalterix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An action bar icon drawn from a glyph, at the given part of the bar's icon size.
 */
public class ActionBarIcon extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String glyph;
    private final int size;

    public ActionBarIcon(Context context, String glyph, float scale, int color) {
        this.glyph = glyph;
        // At density 2.0 this is 64 px, and a scale of 0.5 then gives 32 px text.
        size = (int) (32 * context.getResources().getDisplayMetrics().density);
        paint.setColor(color);
        paint.setTextSize(size * scale);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        // ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the glyph's vertical middle sits on the bounds' centre.
        canvas.drawText(glyph, getBounds().exactCenterX(), getBounds().exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
