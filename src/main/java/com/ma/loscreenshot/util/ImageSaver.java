/*
 * Writes a bitmap as a PNG at quality 100 to the given path, creating parent folders first; a null
 * bitmap writes nothing.
 */
package com.ma.loscreenshot.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Runs in finally so the file is closed even when compress throws.
			out.close();
		}
	}
}
