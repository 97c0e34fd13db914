/*
 * Parses a stored or freshly downloaded forecast off the main thread, then fills the activity's
 * labels, icons and chart with it on the main thread. Afterwards it writes the rendered
 * temperature and icon back into the location and saves it to preferences, together with the
 * update time when the forecast is new. The activity's fields are read directly, so the task
 * expects those views to be set up by onCreate.
 */
package com.ma.widget.yahooweather;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task executed to parse a weather forecast and show it in the activity.
 */
final class WeatherLoadTask extends AsyncTask {

	final WidgetWeatherActivity activity;
	private WeatherLocation location;
	/**
	 * Update time text saved earlier; null means the forecast has just been downloaded.
	 */
	private String time;

	public WeatherLoadTask(WidgetWeatherActivity activity, WeatherLocation location, String time) {
		super();

		this.activity = activity;
		this.location = location;
		this.time = time;
	}

	/**
	 * Parse failures are swallowed and yield null, which onPostExecute treats as nothing to show.
	 */
	private static WeatherReport fetchReport(String... args) {
		WeatherReport report = null;

		try {
			report = WeatherApi.parseReport(args[0]);
		} catch (XmlPullParserException e) {

		} catch (IOException e) {

		}

		return report;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchReport((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object reportObject) {
		WeatherReport report = (WeatherReport) reportObject;
		// Without a report, only the refresh spinner is stopped.
		if (report == null) {
			activity.updateButton.clearAnimation();
			return;
		}
		if (location != null) {
			StringBuilder sb;
			LinearLayout dataLayout;
			ForecastDay day;

			sb = new StringBuilder();
			sb.append(report.getCondition().temperature);
			// Only the unit "C" selects Celsius; any other value is shown as Fahrenheit.
			if ("C".equals(report.getUnits().temperature)) {
				sb.append("°C");
				activity.chartView.setUnit("°C");

				activity.searchPanel.setCelsius(true);
			} else {
				sb.append("°F");
				activity.chartView.setUnit("°F");
				activity.searchPanel.setCelsius(false);
			}

			activity.temperatureLabel.setText(sb.toString());
			activity.conditionLabel.setText(report.getCondition().text);
			int[] icons = WeatherReport.getIconIds();
			// A non-numeric condition code throws NumberFormatException here, on the main thread.
			int index = Integer.parseInt(report.getCondition().code);
			// Clamps the condition code, as each day's code below, so that larger codes still index
			// the icon table at 48.
			if (index >= 48) {
				index = 48;
			}
			activity.weatherIcon.setImageResource(icons[index]);
			// Five fixed slots; entries the loop does not reach stay 0 and are still passed to the
			// chart.
			int[] highTemps = new int[5];
			int[] lowTemps = new int[5];
			for (int i = 0; i < activity.dateLayout.getChildCount() && i < report.getForecasts().size(); i++) {

				day = (ForecastDay) report.getForecasts().get(i);
				((TextView) activity.dateLayout.getChildAt(i)).setText(day.day);

				((ImageView) activity.imageLayout.getChildAt(i)).setImageResource(icons[Math.min(Integer.parseInt(day.code), 48)]);
				// Day temperatures must parse as integers for the chart.
				highTemps[i] = Integer.parseInt(day.high);
				lowTemps[i] = Integer.parseInt(day.low);
			}
			activity.chartView.setData(highTemps, lowTemps);
			dataLayout = activity.dataLayout;
			((TextView) dataLayout.getChildAt(0)).setText(report.getAstronomy().sunrise);
			((TextView) dataLayout.getChildAt(1)).setText(report.getAstronomy().sunset);

			((TextView) dataLayout.getChildAt(2)).setText(report.getWind().speed + " " + report.getUnits().speed);
			((TextView) dataLayout.getChildAt(3)).setText(report.getWind().direction + "°");

			((TextView) dataLayout.getChildAt(4)).setText(report.getAtmosphere().visibility + " mi");
			((TextView) dataLayout.getChildAt(5)).setText(report.getAtmosphere().humidity + "%");

			// A cached forecast keeps its saved time, while a fresh one is stamped now and saved;
			// " hh:mm a" produces text such as " 03:07 PM", which becomes " Updated in 03:07 PM".
			String updateTime = time;
			if (updateTime == null) {
				updateTime = new SimpleDateFormat(" hh:mm a").format(new Date());
				WidgetWeatherActivity.saveTime(updateTime, activity.prefsEditor);
			}
			activity.updatedLabel.setText(" Updated in" + updateTime);
			activity.updateButton.clearAnimation();
			// Temperature and icon are set before saving, so loadLocation later finds a nonzero
			// icon and restores this location.
			location.setTemperature(sb.toString());
			location.setIcon(icons[index]);
			activity.locationLabel.setText(location.getLocality());

			activity.searchPanel.setLocality(location.getLocality());
			WidgetWeatherActivity.saveLocation(location, activity.prefsEditor);
		}
	}
}
