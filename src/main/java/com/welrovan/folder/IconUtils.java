/*
 * Builds square icon bitmaps whose side is the device profile's icon size, so drawn icons match
 * the grid. iconSize initializes LauncherAppState before reading the grid, so both overloads can
 * be called before anything else has set it up. One overload fits a bitmap and can add a mark; the
 * other draws a drawable.
 */
package com.welrovan.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class IconUtils {
    private IconUtils() {
    }

    private static int iconSize(Context context) {
        LauncherAppState.init(context);
        return LauncherAppState.getInstance().getGrid().getDeviceProfile().iconSizePx;
    }

    /** Square of the icon size times scale, the icon fitted and centred; with the "new" mark (a red dot) when withBorder. */
    public static Bitmap createIconBitmap(Context context, Bitmap icon, boolean withBorder, float scale) {
        // Math.max keeps the side at least one pixel, because Bitmap.createBitmap rejects a zero
        // size; for example, scale 0.01 on a 48 px icon gives 0, which becomes 1.
        int size = Math.max(1, (int) (iconSize(context) * scale));
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        // The smaller ratio keeps the aspect ratio. For a 100x50 icon into size 48, fit is
        // min(0.48, 0.96) = 0.48, so it is drawn 48x24 in the rect (0, 12, 48, 36).
        float fit = Math.min((float) size / icon.getWidth(), (float) size / icon.getHeight());
        int w = (int) (icon.getWidth() * fit), h = (int) (icon.getHeight() * fit);
        c.drawBitmap(icon, null, new Rect((size - w) / 2, (size - h) / 2, (size + w) / 2, (size + h) / 2),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        if (withBorder) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0xFFE53935);
            c.drawCircle(size * 0.85f, size * 0.15f, size * 0.12f, p);
        }
        return out;
    }

    /** The drawable drawn into a square of the icon size. */
    public static Bitmap createIconBitmap(Drawable d, Context context) {
        int size = iconSize(context);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, size, size);
        d.draw(new Canvas(out));
        return out;
    }
}
