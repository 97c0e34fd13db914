/*
 * Shows the forecast for one saved location. onCreate builds the views, sets a blurred,
 * scaled-down copy of the wallpaper as the background and loads the saved location. onResume
 * re-renders the last stored forecast through WeatherLoadTask, or asks the user to pick a
 * location. updateForecast downloads a new forecast with request code 102, and onResponse saves
 * and renders it; code 103 turns a country JSON reply into a location search whose results go to
 * the search panel with code 101. Persistent state lives in the "widget_weather_preference" file,
 * reached through static helpers shared with other classes.
 */
package com.ma.widget.yahooweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.malauncher.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetWeatherActivity extends Activity implements ResponseListener {
	private View settingsButton;
	private RelativeLayout bottomLayout;
	SearchPanel searchPanel;
	ImageView weatherIcon;
	TextView locationLabel;
	TextView temperatureLabel;
	TextView conditionLabel;
	TextView updatedLabel;
	LinearLayout dateLayout;
	LinearLayout imageLayout;
	LinearLayout dataLayout;
	LineChartView chartView;
	View updateButton;
	private View backButton;
	/**
	 * Shared with WeatherLoadTask, which saves the location and the update time through it.
	 */
	SharedPreferences.Editor prefsEditor;
	Animation rotateAnimation;
	/**
	 * Kept so that a new update can cancel the previous download.
	 */
	UrlFetchTask forecastTask;
	/**
	 * Static, so one listener serves every instance; being weak, it does not keep that listener
	 * alive.
	 */
	public static WeakReference<ActivityCallback> listenerRef;
	private SharedPreferences prefs;
	/**
	 * Loaded once in onCreate; null when no usable location has been saved.
	 */
	WeatherLocation currentLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.widget_weather_activity_main);
		settingsButton = findViewById(R.id.action_settings);
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_buttom);
		updateButton = findViewById(R.id.action_update);
		locationLabel = (TextView) findViewById(R.id.label_location);
		weatherIcon = (ImageView) findViewById(R.id.image_weather);
		temperatureLabel = (TextView) findViewById(R.id.label_temperature_weather);
		conditionLabel = (TextView) findViewById(R.id.label_weather);
		dateLayout = (LinearLayout) findViewById(R.id.layout_middle_label_date);
		imageLayout = (LinearLayout) findViewById(R.id.layout_middle_image_weather);
		dataLayout = (LinearLayout) findViewById(R.id.layout_middle_label_data);
		updatedLabel = (TextView) findViewById(R.id.label_updated_time);
		backButton = findViewById(R.id.action_back);
		chartView = (LineChartView) findViewById(R.id.image_line_chart);
		searchPanel = new SearchPanel(this, this);

		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.widget_weather_tween_rotate);
		// Same file as getPrefs and getPrefsEditor, so the static helpers and this activity see
		// the same values.
		prefs = getSharedPreferences("widget_weather_preference",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Blur Background
		View background = findViewById(R.id.layout_boss);
		Context context = getApplicationContext();
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(context);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// The wallpaper is drawn at one eighth of its size before blurring, so 1080 x 1920 becomes
		// 135 x 240, which gives the blur far fewer pixels to process.
		float scaleFactor = 8f;
		// The cast requires the wallpaper drawable to be a BitmapDrawable.
		Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperManager
				.getDrawable()).getBitmap();
		Bitmap overlay = Bitmap.createBitmap(
				(int) (wallpaperBitmap.getWidth() / scaleFactor),
				(int) (wallpaperBitmap.getHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The offset is divided by the same factor because the translation applies in overlay
		// pixels, before the scale below.
		canvas.translate(-background.getLeft() / scaleFactor,
				-background.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(wallpaperBitmap, 0, 0, paint);
		overlay = BlurHelper.blur(overlay);
		// setBackground needs API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			background.setBackground(new BitmapDrawable(context.getResources(),
					overlay));
		} else {
			background.setBackgroundDrawable(new BitmapDrawable(context
					.getResources(), overlay));
		}
		
		bottomLayout.setOnClickListener(new BottomClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		// A null result here leads onResume to show the location dialog instead of a forecast.
		currentLocation = loadLocation(prefs);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-renders the stored forecast without touching the network, and passes the
		// saved time so the label keeps the original update time.
		if (currentLocation != null) {
			WeatherLoadTask weatherLoadTask = new WeatherLoadTask(this,
					currentLocation, prefs.getString("time", null));
			weatherLoadTask.execute(new String[] { prefs.getString(
					"last_weather_forecast", null) });
		} else {
			// With no location saved, the dialog's button leads the user on to choose one.
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.HoloLightAlertDialog);
			builder.setTitle("Warning");
			TextView textView = new TextView(this);
			textView.setText("No location, set it in setting");
			textView.setTextSize(15);
			textView.setPadding(20, 10, 10, 20);
			textView.setTextColor(Color.BLACK);
			builder.setView(textView);
			builder.setPositiveButton("Set location", new LocationDialogListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch (keyCode) {
		// Back closes the search view first, then the panel, and only then gets default handling.
		case KeyEvent.KEYCODE_BACK:
			if (searchPanel.isSearchShown()) {
				searchPanel.hideSearch();
				isConsumed = true;
				break;
			} else if (searchPanel.isPanelShown()) {
				searchPanel.hidePanel();
				isConsumed = true;
				break;
			} // else fall through to default
		default:
			isConsumed = super.onKeyDown(keyCode, event);
			break;
		}
		return isConsumed;
	}

	@Override
	public final void onResponse(String response, int requestCode) {
		UrlFetchTask locationsTask;

		switch (requestCode) {
		// Code 103 carries a JSON array; the "capital" field of its first object becomes a
		// location search query.
		case 103: {
			String searchUrl;

			try {
				JSONArray cityArray = new JSONArray(response);
				JSONObject cityObject;

				cityObject = cityArray.getJSONObject(0);

				searchUrl = WeatherApi.getLocationSearchUrl(cityObject.getString("capital"));
				locationsTask = new UrlFetchTask();
				// The search panel is the listener, so it receives the code 101 results, not this
				// activity.
				locationsTask.setListener(searchPanel);
				locationsTask.setRequestCode(101);
				locationsTask.execute(new String[] { searchUrl });

			} catch (JSONException e) {
				// Bad JSON is dropped without any message to the user.
				break;
			}

			break;
		}
		case 102:
			// The raw response is saved before parsing, so the next onResume can show it again
			// without a download.
			saveForecast(response, prefsEditor);
			// A null time makes WeatherLoadTask stamp and save the current time.
			WeatherLoadTask weatherLoadTask = new WeatherLoadTask(this,
					currentLocation, null);
			weatherLoadTask.execute(new String[] { response });
			break;
		default:
			break;
		}
	}

	@Override
	public final void onError(Exception error) {
		// Stops the refresh spinner started in updateForecast and shows the error message as a
		// toast.
		updateButton.clearAnimation();
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	// Starts downloading the forecast of the given location.
	void updateForecast(WeatherLocation location) {
		if (location != null) {
			String forecastUrl = WeatherApi.getForecastUrl(location.getWoeid());
			if (forecastTask != null) {
				// Cancelling an AsyncTask keeps its onPostExecute from running, so a stale
				// forecast cannot reach onResponse after a newer request; interruption is
				// requested only if the task is not already cancelled.
				forecastTask.cancel(!forecastTask.isCancelled());
			}
			forecastTask = new UrlFetchTask();
			forecastTask.setListener(this);
			forecastTask.setRequestCode(102);
			forecastTask.execute(new String[] { forecastUrl });
			// The spinner stops either in WeatherLoadTask.onPostExecute or in onError.
			if (updateButton != null) {
				updateButton.startAnimation(rotateAnimation);
			}
		}
	}

	public static void saveLocation(WeatherLocation location, SharedPreferences.Editor prefsEditor) {
		// Writes the same keys that loadLocation reads, each committed synchronously.
		if (prefsEditor != null && location != null) {
			prefsEditor.putString("locality", location.getLocality()).commit();
			prefsEditor.putString("woeid", location.getWoeid()).commit();
			prefsEditor.putString("country", location.getCountry()).commit();
			prefsEditor.putInt("icon", location.getIcon()).commit();
			prefsEditor.putString("temperature", location.getTemperature()).commit();
		}
	}

	public static WeatherLocation loadLocation(SharedPreferences prefs) {
		WeatherLocation location = null;
		// Both a woeid and a nonzero icon are needed; a location saved with icon 0 reads back as
		// null.
		if (prefs.getString("woeid", null) != null
				&& prefs.getInt("icon", 0) != 0) {
			location = new WeatherLocation();
			location.setLocality(prefs.getString("locality", null));
			location.setWoeid(prefs.getString("woeid", null));
			location.setCountry(prefs.getString("country", null));
			location.setIcon(prefs.getInt("icon", 0));
			location.setTemperature(prefs.getString("temperature", null));
		}
		return location;
	}

	/**
	 * A null forecast is ignored, so an earlier stored forecast stays in place.
	 */
	public static void saveForecast(String forecast, SharedPreferences.Editor prefsEditor) {
		if (prefsEditor != null && forecast != null) {
			prefsEditor.putString("last_weather_forecast", forecast)
					.commit();
		}
	}

	/**
	 * Stores the formatted update time under "time".
	 */
	public static void saveTime(String time, SharedPreferences.Editor prefsEditor) {
		if (prefsEditor != null && time != null) {
			prefsEditor.putString("time", time)
					.commit();
		}
	}

	/**
	 * Each call returns a new editor on the same preferences file.
	 */
	public static SharedPreferences.Editor getPrefsEditor(Context context) {
		return context.getSharedPreferences(
				"widget_weather_preference", Context.MODE_PRIVATE).edit();
	}

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(
				"widget_weather_preference", Context.MODE_PRIVATE);
	}

	@Override
	protected void onDestroy() {
		// The callback runs before super.onDestroy and receives null when no location was ever
		// loaded.
		if (listenerRef != null && listenerRef.get() != null)
			listenerRef.get().onDestroyed(currentLocation);
		
		super.onDestroy();
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context,
				WidgetWeatherActivity.class));
	}

	public static void setListener(ActivityCallback listener) {
		// Replaces the listener for every instance, past and future.
		WidgetWeatherActivity.listenerRef = new WeakReference<ActivityCallback>(
				listener);
	}
}
