/*
 * Checks the weather screen against a local WeatherServer, which is started before each test and
 * stopped after it. setUp also installs a 160×160 wallpaper, black on the left half and white on
 * the right, so the blurred background can be measured. Search results and downloads arrive
 * asynchronously, so checks go through waitFor, which idles the main looper and polls. The screen
 * is opened directly or by tapping the widget placed on the Launcher. Searches are typed, a row is
 * picked, and the displayed and stored values are compared with attributes parsed from the
 * server's forecast XML.
 */
package com.ma.widget.yahooweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.malauncher.R;
import com.welrovan.folder.BuiltInWidgetInfo;
import com.welrovan.folder.Launcher;
import com.welrovan.folder.PendingAddBuiltInWidgetInfo;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {
	/**
	 * open and tapWidget replace both fields, so after reopening, a and controller refer to the
	 * new screen.
	 */
	ActivityController<WidgetWeatherActivity> controller;
	WidgetWeatherActivity a;

	@Before
	public void setUp() throws Exception {
		WeatherServer.start();
		int[] px = new int[160 * 160];
		// i % 160 is the column: columns 0–79 are black and 80–159 white, so a blur gives
		// intermediate values near the boundary.
		for (int i = 0; i < px.length; i++)
			px[i] = i % 160 < 80 ? Color.BLACK : Color.WHITE;
		Bitmap wallpaper = Bitmap.createBitmap(px, 160, 160, Bitmap.Config.ARGB_8888);
		WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);
	}

	@After
	public void tearDown() {
		WeatherServer.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s, before failing with "timed out".
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	WidgetWeatherActivity open() {
		controller = Robolectric.buildActivity(WidgetWeatherActivity.class).setup();
		return a = controller.get();
	}

	TextView text(int id) {
		return (TextView) a.findViewById(id);
	}

	ListView list() {
		return (ListView) a.findViewById(R.id.setting_search_list);
	}

	String row(int i) {
		// Builds a new row view from the adapter with no view to reuse, then reads its text.
		return ((TextView) list().getAdapter().getView(i, null, list())).getText().toString();
	}

	void typeAndChoose(String text) throws Exception {
		((EditText) a.findViewById(R.id.setting_search_edit)).setText(text);
		// The first row must start with the typed text after lowercasing, so text must be
		// lowercase. For example, "london" matches a row such as "London,...".
		waitFor(() -> list().getAdapter().getCount() > 0 && row(0).toLowerCase().startsWith(text));
		// The clicked view is a new adapter view, not one attached to the list, so only its own
		// click listener runs.
		list().getAdapter().getView(0, null, list()).performClick();
		// A non-empty temperature label shows that the chosen forecast has been displayed.
		waitFor(() -> text(R.id.label_temperature_weather).length() > 0);
	}

	static String attr(String xml, String el, String name) {
		// Captures the value of the attribute name on the first element el. [^>]* keeps the match
		// inside one tag, and a missing match fails the assert. For forecast this returns the
		// first day only.
		Matcher m = Pattern.compile("<" + el + " [^>]*" + name + "=\"([^\"]*)\"").matcher(xml);
		assertTrue(m.find());
		return m.group(1);
	}

	static View find(View v, Class<?> c) {
		// Depth first: children are searched before the view itself, and the first match is
		// returned. For a non-ViewGroup the loop is skipped.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), c);
			if (f != null)
				return f;
		}
		return c.isInstance(v) ? v : null;
	}

	/** Places the weather widget on the Launcher's first page and taps it; a = the screen it opened. */
	WeatherWidgetView tapWidget() throws Exception {
		Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
		waitFor(() -> home.getCellLayout(-100, 0) != null);
		home.addBuiltInWidget(new PendingAddBuiltInWidgetInfo(new BuiltInWidgetInfo(8083, 5)), -100, 0,
				new int[] { -1, -1 }, new int[] { 4, 1 });
		WeatherWidgetView widget = (WeatherWidgetView) find(home.getWindow().getDecorView(), WeatherWidgetView.class);
		widget.performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(WidgetWeatherActivity.class.getName(), started.getComponent().getClassName());
		// Builds the screen from the intent the widget started, so any extras it carries reach the
		// activity.
		a = (controller = Robolectric.buildActivity(WidgetWeatherActivity.class, started).setup()).get();
		return widget;
	}

	@Test
	public void widgetTapOpensScreenOverBlurredWallpaper() throws Exception {
		tapWidget();
		Bitmap bg = ((BitmapDrawable) a.findViewById(R.id.layout_boss).getBackground()).getBitmap();
		// The background is 20 px wide, an eighth of the 160 px wallpaper. Pixel x = 9 sits next
		// to the half-way column 10, so its blurred red value must fall between 40 and 215.
		assertEquals(20, bg.getWidth());
		int edge = Color.red(bg.getPixel(9, 10));
		assertTrue("blurred edge " + edge, edge > 40 && edge < 215);
	}

	@Test
	public void noLocationDialogThenCountryCapitalSuggested() throws Exception {
		open();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// With no stored location, a dialog shows. Its positive button opens the search panel and
		// lists a suggestion.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.searchPanel.isPanelShown() && a.searchPanel.isSearchShown());
		waitFor(() -> list().getAdapter().getCount() > 0);
		assertEquals("Washington,United States", row(0));
	}

	@Test
	public void typingListsMatchesAndEmptyClears() throws Exception {
		open();
		EditText edit = (EditText) a.findViewById(R.id.setting_search_edit);
		edit.setText("new");
		waitFor(() -> list().getAdapter().getCount() == 2);
		assertEquals("New York,United States", row(0));
		assertEquals("New Delhi,India", row(1));
		// A query of only whitespace empties the list.
		edit.setText(" ");
		waitFor(() -> list().getAdapter().getCount() == 0);
	}

	@Test
	public void choosingPlaceDownloadsShowsAndSavesForecast() throws Exception {
		open();
		a.findViewById(R.id.action_settings).performClick();
		assertTrue(a.searchPanel.isPanelShown());
		typeAndChoose("london");
		// The stored forecast is later compared with this string exactly, so the server must
		// return the same document for the same id.
		String xml = WeatherServer.forecast(44418, null);
		assertFalse(a.searchPanel.isPanelShown());
		assertEquals(attr(xml, "condition", "temperature") + "°C", text(R.id.label_temperature_weather).getText());
		assertEquals(attr(xml, "condition", "text"), text(R.id.label_weather).getText());
		assertEquals("London", text(R.id.label_location).getText());
		assertEquals(attr(xml, "forecast", "day"), ((TextView) a.dateLayout.getChildAt(0)).getText());
		assertNotNull(((android.widget.ImageView) a.imageLayout.getChildAt(4)).getDrawable());
		assertEquals(Integer.parseInt(attr(xml, "forecast", "high")), a.chartView.highTemps[0]);
		assertEquals(Integer.parseInt(attr(xml, "forecast", "low")), a.chartView.lowTemps[0]);
		String[] data = { attr(xml, "astronomy", "sunrise"), attr(xml, "astronomy", "sunset"),
				attr(xml, "wind", "speed") + " km/h", attr(xml, "wind", "direction") + "°",
				attr(xml, "atmosphere", "visibility") + " mi", attr(xml, "atmosphere", "humidity") + "%" };
		for (int i = 0; i < 6; i++)
			assertEquals(data[i], ((TextView) a.dataLayout.getChildAt(i)).getText());
		SharedPreferences p = WidgetWeatherActivity.getPrefs(a);
		// The label joins " Updated in" and the stored time with no separator.
		assertEquals(" Updated in" + p.getString("time", "?"), text(R.id.label_updated_time).getText());
		assertEquals("44418", p.getString("woeid", null));
		assertEquals(xml, p.getString("last_weather_forecast", null));
		// The stored icon is the entry of getIconIds indexed by the condition code.
		assertEquals(WeatherReport.getIconIds()[Integer.parseInt(attr(xml, "condition", "code"))], p.getInt("icon", 0));
	}

	@Test
	public void savedForecastShownThenRefreshAndFailure() throws Exception {
		open();
		typeAndChoose("paris");
		WidgetWeatherActivity.saveTime(" old", a.prefsEditor);
		SharedPreferences p = WidgetWeatherActivity.getPrefs(a); // a day "not available":
		// In "$13200", Java takes $1 as the only group reference and "3200" as literal text. The
		// code of the first forecast element therefore becomes 3200.
		p.edit().putString("last_weather_forecast", p.getString("last_weather_forecast", "").replaceFirst("(<forecast [^>]*code=\")\\d+", "$13200")).commit();
		// The server is stopped before reopening, so the screen must show the saved forecast. No
		// toast appears because no refresh is attempted.
		controller.pause().stop().destroy();
		WeatherServer.stop();
		open();
		waitFor(() -> text(R.id.label_temperature_weather).length() > 0);
		assertEquals(" Updated in old", text(R.id.label_updated_time).getText());
		// Even with a day whose code was replaced, the chart still lays out its points left to
		// right.
		assertTrue(a.chartView.xPositions[4] > a.chartView.xPositions[0]);
		assertNull(ShadowToast.getLatestToast());
		WeatherServer.start();
		a.findViewById(R.id.layout_buttom).performClick();
		// The update button animates during a refresh, and the animation is cleared both on
		// success and on the failure toast.
		assertNotNull(a.updateButton.getAnimation());
		waitFor(() -> !" old".equals(WidgetWeatherActivity.getPrefs(a).getString("time", null)));
		assertNull(a.updateButton.getAnimation());
		WeatherServer.stop();
		a.findViewById(R.id.layout_buttom).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Unable to retrieve web page. URL may be invalid.", ShadowToast.getTextOfLatestToast());
		assertNull(a.updateButton.getAnimation());
	}

	@Test
	public void backClosesSearchPanelScreenAndTellsWidget() throws Exception {
		WeatherWidgetView widget = tapWidget();
		typeAndChoose("berlin");
		a.findViewById(R.id.action_settings).performClick();
		a.findViewById(R.id.setting_label_locality).performClick();
		// Each triple is (panel shown, search shown, finishing). The first back closes the search
		// list, the second closes the panel, and the third finishes the screen.
		boolean[][] states = { { true, false, false }, { false, false, false }, { false, false, true } };
		for (boolean[] s : states) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertArrayEquals(s, new boolean[] { a.searchPanel.isPanelShown(), a.searchPanel.isSearchShown(), a.isFinishing() });
		}
		controller.pause().stop().destroy();
		// After the screen is destroyed, the widget shows the chosen city and the same temperature
		// text.
		assertEquals("Berlin", ((TextView) widget.getChildAt(2)).getText());
		assertEquals(text(R.id.label_temperature_weather).getText(), ((TextView) widget.getChildAt(1)).getText());
		a = open();
		a.findViewById(R.id.action_back).performClick();
		assertTrue(a.isFinishing());
	}
}
