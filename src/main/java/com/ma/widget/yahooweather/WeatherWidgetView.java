package com.ma.widget.yahooweather;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malauncher.R;

/**
 * The home-screen weather widget (built-in 8083): icon, temperature and place of the saved
 * location. A tap opens WidgetWeatherActivity, which reports the chosen place when it closes.
 */
public class WeatherWidgetView extends LinearLayout implements ActivityCallback, View.OnClickListener {
	private final ImageView icon;
	private final TextView temperature;
	private final TextView locality;

	public WeatherWidgetView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		icon.setImageResource(R.drawable.widget_weather_na);
		addView(icon);
		temperature = label(context, 20);
		temperature.setText("--");
		locality = label(context, 13);
		setOnClickListener(this);
		onDestroyed(WidgetWeatherActivity.loadLocation(WidgetWeatherActivity.getPrefs(context)));
	}

	private TextView label(Context context, int size) {
		TextView label = new TextView(context);
		label.setTextSize(size);
		label.setPadding(12, 0, 0, 0);
		label.setTextColor(Color.WHITE);
		label.setShadowLayer(2, 1, 1, Color.BLACK);
		addView(label);
		return label;
	}

	@Override
	public void onClick(View v) {
		WidgetWeatherActivity.setListener(this);
		WidgetWeatherActivity.start(getContext());
	}

	/** Shows the place once it has a loaded forecast (non-zero icon); otherwise keeps the display. */
	@Override
	public void onDestroyed(WeatherLocation location) {
		if (location != null && location.getIcon() != 0) {
			icon.setImageResource(location.getIcon());
			temperature.setText(location.getTemperature());
			locality.setText(location.getLocality());
		}
	}
}
