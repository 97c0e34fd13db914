/*
 * Logs a click on the reset preference and hands the work to the activity's resetScreens. It
 * returns true, so the framework does no further click handling.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class DesktopScreenManagementResetClickListener implements Preference.OnPreferenceClickListener
{
  final DesktopScreenManagementPrefActivity	activity;

  DesktopScreenManagementResetClickListener(final DesktopScreenManagementPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    activity.resetScreens();
    return true;
  }
}
