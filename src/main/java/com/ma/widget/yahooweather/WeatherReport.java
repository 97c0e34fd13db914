package com.ma.widget.yahooweather;

import com.malauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed forecast document. All parts but the condition always exist, so a missing element leaves
 * empty fields.
 */
final class WeatherReport {
	static final class Units {
		public String temperature, speed;
	}

	static final class Wind {
		public String speed, direction;
	}

	static final class Atmosphere {
		public String humidity, visibility;
	}

	static final class Astronomy {
		public String sunrise, sunset;
	}

	static final class Condition {
		public String temperature, text, code;
	}

	final Units units = new Units();
	final Wind wind = new Wind();
	final Atmosphere atmosphere = new Atmosphere();
	final Astronomy astronomy = new Astronomy();
	Condition condition;
	final List forecasts = new ArrayList();

	Units getUnits() {
		return units;
	}

	Wind getWind() {
		return wind;
	}

	Atmosphere getAtmosphere() {
		return atmosphere;
	}

	Astronomy getAstronomy() {
		return astronomy;
	}

	Condition getCondition() {
		return condition;
	}

	List getForecasts() {
		return forecasts;
	}

	/**
	 * Icon per condition code 0-47, index 48 for "not available". Digits pick the group: storm,
	 * rain, snow, fog, cloud, sun, moon, n/a.
	 */
	static int[] getIconIds() {
		int[] groups = { R.drawable.widget_weather_storm, R.drawable.widget_weather_rain,
				R.drawable.widget_weather_snow, R.drawable.widget_weather_fog,
				R.drawable.widget_weather_cloud, R.drawable.widget_weather_sun,
				R.drawable.widget_weather_moon, R.drawable.widget_weather_na };
		String map = "0000011211111222212333344444444656515000122240207";
		int[] ids = new int[map.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = groups[map.charAt(i) - '0'];
		}
		return ids;
	}
}
