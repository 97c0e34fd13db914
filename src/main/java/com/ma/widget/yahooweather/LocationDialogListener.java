package com.ma.widget.yahooweather;

import android.content.DialogInterface;

/**
 * "Set location" in the no-location dialog opens the panel and its search.
 */
final class LocationDialogListener implements DialogInterface.OnClickListener {
	final WidgetWeatherActivity activity;

	LocationDialogListener(WidgetWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.searchPanel.showPanel();
		activity.searchPanel.showSearch();
	}
}
