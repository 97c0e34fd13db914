/*
 * List adapter for the search panel's locations, reading the panel's list on every call rather
 * than holding a copy. Each row shows one WeatherLocation, and its label carries that location as
 * a tag and sends clicks to the panel.
 */
package com.ma.widget.yahooweather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.malauncher.R;

import java.util.ArrayList;

final class SearchResultAdapter extends BaseAdapter {
	
	final SearchPanel panel;
	
	public SearchResultAdapter(SearchPanel panel) {
		super();
		
		this.panel = panel;
		
		// Guarantees a non-null list, so getCount and getItem can index it without a null check.
		if (panel.locations == null)
			panel.locations = new ArrayList(1);
	}

	@Override
	public final int getCount() {
		return panel.locations.size();
	}

	@Override
	public final Object getItem(int i) {
		return panel.locations.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// Row ids are simply positions.
		return i;
	}

	@Override
	public final View getView(int i, View row, ViewGroup parent) {
		// A recycled row is reused as it is; a new one is inflated only when none is offered.
		if (row == null)
			row = LayoutInflater.from(panel.getContext())
			.inflate(R.layout.widget_weather_setting_search_listitem, parent, false);
		
		WeatherLocation location;
		TextView label;
		
		location = (WeatherLocation) panel.locations.get(i);
		
		label = (TextView) row.findViewById(R.id.setting_search_label_location);
		
		// Shows "locality,country". Concatenation prints "null" for a missing locality.
		label.setText(location.getLocality() + "," + location.getCountry());
		// The tag lets the panel's click handler recover which location was tapped.
		label.setTag(location);
		label.setOnClickListener(panel);
		
		return row;
	}

}
