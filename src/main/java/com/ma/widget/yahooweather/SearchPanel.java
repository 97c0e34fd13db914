/*
 * Runs the weather settings panel and its place search. Each keystroke restarts a 500 ms timer, so
 * a search is sent only after the user pauses typing. A search runs as a UrlFetchTask whose JSON
 * response fills the shared locations list that the adapter shows. Picking a result stores it on
 * the activity and asks it for a new forecast. An empty list makes showSearch ask for country
 * suggestions, and the activity receives that reply.
 */
package com.ma.widget.yahooweather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.malauncher.R;

import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings panel over the weather screen: current place and unit, and a place search whose
 * typing is debounced through PanelRefreshTask. Search results (request 101) arrive here.
 */
final class SearchPanel implements ResponseListener, View.OnClickListener, TextWatcher,
		Handler.Callback {
	/**
	 * The handler is bound to the main looper, so messages sent to it are handled on the UI
	 * thread, where searchEdit can be read.
	 */
	final Handler handler = new Handler(Looper.getMainLooper(), this);
	/**
	 * The results backing the adapter. It is cleared and refilled in place, so the adapter always
	 * sees the same list.
	 */
	List locations;
	private final Context context;
	private final WidgetWeatherActivity activity;
	private final View panel;
	private final View searchLayout;
	private final TextView localityLabel;
	private final TextView unitLabel;
	private final EditText searchEdit;
	private final SearchResultAdapter adapter;
	/**
	 * Holds the pending debounce timer; a new one replaces it on every text change.
	 */
	private Timer timer;

	SearchPanel(Context context, WidgetWeatherActivity activity) {
		this.context = context;
		this.activity = activity;
		panel = activity.findViewById(R.id.setting_panel);
		searchLayout = activity.findViewById(R.id.setting_search_layout);
		localityLabel = (TextView) activity.findViewById(R.id.setting_label_locality);
		unitLabel = (TextView) activity.findViewById(R.id.setting_label_unit);
		searchEdit = (EditText) activity.findViewById(R.id.setting_search_edit);
		// The adapter gets this panel. onClick treats any view tagged with a WeatherLocation as a
		// picked result and any other view, such as the locality label, as a request to open the
		// search.
		adapter = new SearchResultAdapter(this);
		((ListView) activity.findViewById(R.id.setting_search_list)).setAdapter(adapter);
		localityLabel.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
	}

	Context getContext() {
		return context;
	}

	boolean isPanelShown() {
		return panel.getVisibility() == View.VISIBLE;
	}

	void showPanel() {
		panel.setVisibility(View.VISIBLE);
	}

	void hidePanel() {
		// Hides the search first, so the pending timer is cancelled and the keyboard closed before
		// the panel goes.
		hideSearch();
		panel.setVisibility(View.GONE);
	}

	boolean isSearchShown() {
		return searchLayout.getVisibility() == View.VISIBLE;
	}

	/** With no results yet, suggests places from the device's country (request 103). */
	void showSearch() {
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		// The suggestions are requested only while there are no results, so reopening the search
		// keeps earlier results.
		if (locations.isEmpty()) {
			// The activity, not this panel, is the listener here, so request 103 is answered on
			// the activity.
			fetch(activity, 103, WeatherApi.getCountryUrl(UrlFetchTask.getCountryCode()));
		}
	}

	void hideSearch() {
		searchLayout.setVisibility(View.GONE);
		// Cancels a pending search so that it can't fire after the search is closed.
		if (timer != null) {
			timer.cancel();
		}
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	void setCelsius(boolean celsius) {
		unitLabel.setText(celsius ? "°C" : "°F");
	}

	void setLocality(String locality) {
		localityLabel.setText(locality);
	}

	/**
	 * Starts a new task for each request. The request code lets the listener tell replies apart.
	 */
	private void fetch(ResponseListener listener, int requestCode, String url) {
		UrlFetchTask task = new UrlFetchTask();
		task.setListener(listener);
		task.setRequestCode(requestCode);
		task.execute(new String[] { url });
	}

	@Override
	public boolean handleMessage(Message msg) {
		String text = searchEdit.getText().toString().trim();
		// An empty or blank query clears the results without sending a request.
		if (text.length() == 0) {
			locations.clear();
			adapter.notifyDataSetChanged();
		} else {
			fetch(this, 101, WeatherApi.getLocationSearchUrl(text));
		}
		return true;
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Each response replaces the results. If the JSON is malformed, the list is cleared again,
		// so no partial list is shown.
		locations.clear();
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				WeatherLocation location = new WeatherLocation();
				location.setWoeid(o.getString("woeid"));
				location.setLocality(o.getString("locality"));
				location.setCountry(o.getString("country"));
				locations.add(location);
			}
		} catch (JSONException e) {
			locations.clear();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Exception error) {
		// Only a toast with the error message appears; the current results stay.
		Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof WeatherLocation) {
			WeatherLocation location = (WeatherLocation) v.getTag();
			// Stores the choice on the activity before asking for the forecast, so the bottom
			// bar's refresh later uses the same place.
			activity.currentLocation = location;
			setLocality(location.getLocality());
			hidePanel();
			activity.updateForecast(location);
		} else {
			showSearch();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** Restarts the 500 ms wait before searching. */
	@Override
	public void afterTextChanged(Editable s) {
		// Restarts the wait on every change. For example, typing "Paris" quickly sends one search,
		// 500 ms after the last key.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new PanelRefreshTask(this), 500);
	}
}
