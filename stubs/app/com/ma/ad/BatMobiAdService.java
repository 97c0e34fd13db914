// Stand-in for the ad SDK's service: ads are off unless setAdEnabled switches them on.
package com.ma.ad;

import android.content.Context;
import android.preference.PreferenceManager;

public final class BatMobiAdService {
	public static void setAdEnabled(Context context, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("stub_ad_enabled", on).commit();
	}

	public static boolean isAdEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("stub_ad_enabled", false);
	}

	public static void updateAd(Context context, AdManager ad) {
		ad.loads++;
	}
}
