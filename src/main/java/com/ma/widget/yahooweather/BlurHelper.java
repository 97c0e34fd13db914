package com.ma.widget.yahooweather;

import android.graphics.Bitmap;

/**
 * Box blur of a small mutable bitmap, in place: a horizontal then a vertical pass.
 */
final class BlurHelper {
	private static final int RADIUS = 8;

	static Bitmap blur(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h], tmp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		pass(pixels, tmp, w, h, 1, w);
		pass(tmp, pixels, h, w, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// Averages each pixel with its neighbours along lines of len pixels, step apart; lines are lineStep apart.
	private static void pass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++, n++) {
					int c = in[l * lineStep + k * step];
					a += c >>> 24;
					r += c >> 16 & 0xff;
					g += c >> 8 & 0xff;
					b += c & 0xff;
				}
				out[l * lineStep + i * step] = a / n << 24 | r / n << 16 | g / n << 8 | b / n;
			}
		}
	}
}
