/*
 * Wraps a bitmap as a Drawable that is stretched to whatever bounds it gets, with filtering and
 * anti-aliasing, and reports the bitmap's pixel size as its natural size so views size it from the
 * bitmap.
 */
package com.welrovan.folder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Draws a bitmap into its bounds; its intrinsic size is the bitmap's pixel size. */
public class BitmapIconDrawable extends Drawable {
    final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public BitmapIconDrawable(Bitmap b) {
        bitmap = b;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle means the whole bitmap is scaled into the bounds.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reported translucent, so views never assume it hides what lies beneath, whatever
        // the bitmap's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
