/*
 * Builds a PNG path in the public Pictures/Screenshots folder, named after the current time down
 * to the millisecond, without touching the disk. Locale.US keeps the digits ASCII.
 */
package com.ma.loscreenshot.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileHelper {
	/** A new timestamped PNG path under Pictures/Screenshots. */
	public static String getScreenshotPath() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Screenshots");
		return new File(dir, "Screenshot_"
				+ new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".png").getPath();
	}
}
