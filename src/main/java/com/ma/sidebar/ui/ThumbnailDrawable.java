/*
 * Draws a translucent white square that fills whatever bounds it is given. Its intrinsic size is
 * reported only so that layouts can measure it.
 */
package com.ma.sidebar.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Translucent square standing in for a panel icon. */
public class ThumbnailDrawable extends Drawable {
    private final int width;
    private final int height;
    private final Paint paint = new Paint();

    public ThumbnailDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        // The colour is white with an alpha of 0x80, which is about half opacity.
        paint.setColor(0x80FFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        // Fills the current bounds, not the intrinsic size, so the square stretches to whatever
        // the view assigns.
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the 0x80 alpha set in the constructor. setColorFilter below likewise only
        // affects later draws.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Reported to layouts for measuring; drawing ignores it.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
