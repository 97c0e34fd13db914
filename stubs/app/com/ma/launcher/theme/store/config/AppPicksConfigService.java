// Stand-in for the app-picks server config: newest pick id (cached) against the last seen one.
package com.ma.launcher.theme.store.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPicksConfigService {
	public static boolean hasNewApps(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return p.getInt("stub_picks_newest_id", 0) > p.getInt("stub_picks_seen_id", 0);
	}
}
