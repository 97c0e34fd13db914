// Stand-in for the theme store's server config: newest theme id (cached) against the last seen one.
package com.ma.launcher.theme.store.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ThemeConfigService {
	public static boolean hasNewTheme(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return p.getInt("stub_theme_newest_id", 0) > p.getInt("stub_theme_seen_id", 0);
	}
}
