/*
 * Sets up the sidebar-over-other-apps preference screen from its XML resource. It attaches three
 * listener objects, each built with this activity, to the service switch, the preview entry and
 * the alpha entry. The only use of sidebarPanel here is in onDestroy, where a non-null panel is
 * dismissed.
 */
package com.ma.launcher.setting.pref;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.ma.sidebar.ui.SidebarPanel;
import com.malauncher.R;

/** Settings of the sidebar over other apps. */
public class SidebarEverywherePrefActivity extends PreferenceActivity {
    SidebarPanel sidebarPanel;
    CheckBoxPreference sidebarCheckBox;
    CheckBoxPreference transparentCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sidebar_everywhere_prefs);
        // The cast assumes the XML declares this key as a CheckBoxPreference; a missing key gives
        // null, and a different type throws.
        sidebarCheckBox = (CheckBoxPreference) findPreference("sidebar_switch_service");
        sidebarCheckBox.setOnPreferenceChangeListener(new SidebarEverywhereSwitchListener(this));
        findPreference("sidebar_preview").setOnPreferenceClickListener(new SidebarEverywhereClickListener(this));
        findPreference("sidebar_alpha").setOnPreferenceChangeListener(new SidebarEverywhereSizeListener(this));
    }

    @Override
    protected void onDestroy() {
        // The panel may never have been opened, so it is null-checked before dismiss.
        if (sidebarPanel != null) {
            sidebarPanel.dismiss();
        }
        super.onDestroy();
    }
}
