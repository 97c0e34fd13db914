/*
 * Logs the click and asks LauncherSetting to open the PreferenceScreen captured at construction,
 * which need not be the preference that was clicked. Returning false leaves default click handling
 * to run.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.welrovan.folder.LauncherSetting;

final class SidebarInlauncherScreenClickListener implements Preference.OnPreferenceClickListener
{
  private final PreferenceScreen	screen;
  final SidebarInlauncherAndEverywherePrefActivity	activity;

  SidebarInlauncherScreenClickListener(SidebarInlauncherAndEverywherePrefActivity activity, final PreferenceScreen screen)
  {
    super();
    this.activity = activity;
    this.screen = screen;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    LauncherSetting.openPreferenceScreen(screen);
    return false;
  }
}
