/*
 * Toggles the weather settings panel from the settings button, using the panel's current
 * visibility.
 */
package com.ma.widget.yahooweather;

import android.view.View;

/**
 * The settings button toggles the settings panel.
 */
final class SettingsClickListener implements View.OnClickListener {
	final WidgetWeatherActivity activity;

	SettingsClickListener(WidgetWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.searchPanel.isPanelShown()) {
			// hidePanel also hides the search and its keyboard, so one tap closes everything.
			activity.searchPanel.hidePanel();
		} else {
			activity.searchPanel.showPanel();
		}
	}
}
