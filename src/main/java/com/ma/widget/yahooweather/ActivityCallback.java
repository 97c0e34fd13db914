/*
 * Callback that the weather activity calls from onDestroy with its current location.
 */
package com.ma.widget.yahooweather;

public interface ActivityCallback {
	void onDestroyed(WeatherLocation location);
}
