package com.ma.launcher.util;

import android.util.Log;

/** Analytics events; the analytics service is not rebuilt, so they go to the Android log. */
public final class TrackingLogger {
	public static void logEvent(String category, String action) {
		Log.i("Tracking", category + "/" + action);
	}
}
