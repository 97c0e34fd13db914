package com.ma.widget.yahooweather;

import android.view.View;

/**
 * The bottom bar downloads the forecast of the current location again.
 */
final class BottomClickListener implements View.OnClickListener {
	final WidgetWeatherActivity activity;

	BottomClickListener(WidgetWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.updateForecast(activity.currentLocation);
	}
}
