/*
 * Builds the desktop management screen from XML and attaches click listeners to the loop option
 * and the reset entry. The screen option box gets no listener; instead, the screen watches the
 * default preferences, so any write of desktop_screen_option, such as through
 * LauncherSettings.setDesktopScreenOption, updates the box. The watcher is registered in onCreate
 * and removed in onDestroy, so it lasts exactly as long as the activity.
 */
package com.ma.launcher.setting.pref;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;
import com.welrovan.folder.LauncherModel;

/** Desktop settings: screen options, folder preview style, reset of the home-screen pages. */
public class DesktopScreenManagementPrefActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * This box is updated only from the preference listener below and gets no click listener of
	 * its own here.
	 */
	private CheckBoxPreference optionCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_desktop_screen_management);
		CheckBoxPreference loop = (CheckBoxPreference) findPreference("desktop_screen_loop");
		loop.setOnPreferenceClickListener(new DesktopScreenManagementClickListener(this, loop));
		optionCheckBox = (CheckBoxPreference) findPreference("desktop_screen_option");
		findPreference("desktop_screen_reset").setOnPreferenceClickListener(new DesktopScreenManagementResetClickListener(this));
		// The listener is registered on the same default preferences that LauncherSettings commits
		// to, so those writes reach onSharedPreferenceChanged.
		LauncherSettings.prefs(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before destruction keeps the preferences from calling back into a finished
		// activity.
		LauncherSettings.prefs(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/** The option box shows what the click listener stored. */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The callback fires for every changed key; all keys except the option key are ignored,
		// and a missing value reads as false.
		if ("desktop_screen_option".equals(key)) {
			optionCheckBox.setChecked(prefs.getBoolean(key, false));
		}
	}

	/**
	 * Resets the workspace through LauncherModel, then confirms with a short toast.
	 */
	void resetScreens() {
		LauncherModel.resetWorkspace(this);
		Toast.makeText(this, R.string.desktop_reset_done, Toast.LENGTH_SHORT).show();
	}
}
