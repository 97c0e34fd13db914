// Stand-in for the ad SDK's ad object: no network, it only counts its refreshes.
package com.ma.ad;

import android.content.Context;

public final class AdManager {
	public int loads;

	public static AdManager createAd(Context context) {
		return new AdManager();
	}
}
