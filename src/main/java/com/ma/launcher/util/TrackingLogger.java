package com.ma.launcher.util;

import android.util.Log;

/** Analytics events, written to the Android log. */
public final class TrackingLogger {
	public static void logEvent(String category, String action) {
		Log.i("Tracking", category + "/" + action);
	}
}
