/*
 * Scales a bitmap by a factor, rounding each side to whole pixels, and returns the same bitmap
 * when the factor is exactly 1.
 */
package com.ma.launcher.util;

import android.graphics.Bitmap;

public final class BitmapUtil {
	public static Bitmap scale(Bitmap bitmap, float rate) {
		if (rate == 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * rate),
				Math.round(bitmap.getHeight() * rate), true);
	}
}
