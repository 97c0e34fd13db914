/*
 * Loads the in-launcher sidebar preference screen and gives its Google Now checkbox a click
 * listener built with both the activity and the box.
 */
package com.ma.launcher.setting.pref;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.malauncher.R;

/** Settings of the sidebar inside the launcher. */
public class SidebarInLauncherPrefActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sidebar_in_launcher_prefs);
        // The cast assumes the XML defines this key as a CheckBoxPreference.
        CheckBoxPreference box = (CheckBoxPreference) findPreference("sidebar_google_now");
        box.setOnPreferenceClickListener(new SidebarInLauncherNowClickListener(this, box));
    }
}
