/*
 * Builds the drawer settings screen and attaches change listeners to the style, sort mode and
 * transition lists. The style and transition summaries are filled from their current values only
 * at creation. Each time the screen comes to the front, it reads drawer_sort_mode from the default
 * preferences, shows that value in the list and enables the sort option box only for mode 0. This
 * re-read keeps the screen correct after the grid editor writes mode 3 directly to the
 * preferences.
 */
package com.ma.launcher.setting.pref;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.SummaryFormatter;
import com.malauncher.R;

/** App drawer settings: style, sort mode (3 = custom order from the grid editor), transition. */
public class DrawerSortingPrefActivity extends PreferenceActivity {
	/**
	 * The sort mode last read in onResume, parsed from its stored string.
	 */
	int sortMode;
	CheckBoxPreference sortOptionCheckBox;
	private ListPreference sortList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_drawer_sorting);
		ListPreference style = (ListPreference) findPreference("drawer_style");
		style.setOnPreferenceChangeListener(new DrawerSortingChangeListener(this));
		// The summaries are set from the values present when the screen is created.
		style.setSummary(SummaryFormatter.getStyleSummary(this, style.getValue()));
		sortList = (ListPreference) findPreference("drawer_sort_mode");
		sortList.setOnPreferenceChangeListener(new DrawerSortingColumnsListener(this));
		sortOptionCheckBox = (CheckBoxPreference) findPreference("drawer_sort_option");
		ListPreference transition = (ListPreference) findPreference("drawer_transition");
		transition.setOnPreferenceChangeListener(new DrawerSortingZoomListener(this));
		transition.setSummary(SummaryFormatter.getTransitionSummary(this, transition.getValue()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mode 3 is stored by the grid editor's Save, so the screen re-reads it on return.
		sortMode = Integer.parseInt(LauncherSettings.prefs(this).getString("drawer_sort_mode", "0"));
		// setValue makes the list select the stored mode and writes it back as the same decimal
		// string; a missing key reads as "0".
		sortList.setValue(String.valueOf(sortMode));
		// The sort option box is usable only in mode 0; modes 1 to 3 disable it, for example 3
		// after a custom order was saved.
		sortOptionCheckBox.setEnabled(sortMode == 0);
	}
}
