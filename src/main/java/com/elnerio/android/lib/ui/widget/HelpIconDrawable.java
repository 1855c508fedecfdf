/*
 * Draws a filled circle with a bold "?" centred in it, all from one Paint, sized from the
 * drawable's bounds at each draw.
 */
package com.elnerio.android.lib.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A blue circle with a white question mark, the look of the help buttons.
 */
public class HelpIconDrawable extends Drawable {

    /**
     * One Paint serves both the circle and the text, so the colour filter set below applies to
     * both.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side so the circle fits: bounds of 48 by 40 give a radius
        // of 20.
        float radius = Math.min(bounds.width(), bounds.height()) / 2.0F;
        paint.setColor(0xFF1976D2);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 1.4F);
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the glyph's height is centred on the circle's centre.
        canvas.drawText("?", bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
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
        // Translucent because everything outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
