/*
 * Shows both sets of sidebar settings on one screen, loaded from a single XML resource. It wires
 * listeners, each built with this activity, to the service switch, preview, alpha, transparency,
 * background mode, Google Now box and the nested in-launcher screen. The transparency box and the
 * two preview swatches stay in fields after onCreate. A panel stored in sidebarPanel is dismissed
 * on destroy.
 */
package com.ma.launcher.setting.pref;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.ma.sidebar.ui.SidebarPanel;
import com.malauncher.R;

/** Sidebar settings in one screen: over other apps, and the nested in-launcher screen. */
public class SidebarInlauncherAndEverywherePrefActivity extends PreferenceActivity {
    SidebarPanel sidebarPanel;
    CheckBoxPreference sidebarCheckBox;
    CheckBoxPreference transparentCheckBox;
    /**
     * The two swatches redraw through SidebarPreviewPreference.updateBackground, which takes an
     * opacity percent or an opaque colour.
     */
    SidebarPreviewPreference alphaPreview;
    SidebarPreviewPreference backgroundPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sidebar_both_prefs);
        // Every lookup must come after addPreferencesFromResource, because findPreference returns
        // null until the XML is loaded.
        sidebarCheckBox = (CheckBoxPreference) findPreference("sidebar_switch_service");
        sidebarCheckBox.setOnPreferenceChangeListener(new SidebarInlauncherAndEverywhereSwitchListener(this));
        findPreference("sidebar_preview").setOnPreferenceClickListener(new SidebarInlauncherAndEverywherePopupClickListener(this));
        findPreference("sidebar_alpha").setOnPreferenceChangeListener(new SidebarInlauncherAndEverywhereSizeListener(this));
        transparentCheckBox = (CheckBoxPreference) findPreference("sidebar_transparent");
        transparentCheckBox.setOnPreferenceClickListener(new SidebarInlauncherAndEverywhereOpacityClickListener(this));
        alphaPreview = (SidebarPreviewPreference) findPreference("sidebar_alpha_preview");
        backgroundPreview = (SidebarPreviewPreference) findPreference("sidebar_background_preview");
        findPreference("sidebar_background_mode").setOnPreferenceChangeListener(new SidebarInlauncherColorListener(this));
        // The listener gets both the activity and the box, as on the in-launcher-only screen.
        CheckBoxPreference box = (CheckBoxPreference) findPreference("sidebar_google_now");
        box.setOnPreferenceClickListener(new SidebarInlauncherAndEverywhereNowClickListener(this, box));
        // The cast assumes the key is a nested PreferenceScreen; both the activity and the screen
        // are passed to its listener.
        PreferenceScreen screen = (PreferenceScreen) findPreference("sidebar_in_launcher_screen");
        screen.setOnPreferenceClickListener(new SidebarInlauncherScreenClickListener(this, screen));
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
