package com.ma.widget.yahooweather;

/**
 * One day of the forecast: short day name, condition code, high and low.
 */
final class ForecastDay {
	final String day;
	final String code;
	final String high;
	final String low;

	ForecastDay(String day, String code, String high, String low) {
		this.day = day;
		this.code = code;
		this.high = high;
		this.low = low;
	}
}
