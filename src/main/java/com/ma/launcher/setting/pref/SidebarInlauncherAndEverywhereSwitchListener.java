/*
 * Reacts to the sidebar switch only when its new value disagrees with the activity's sidebar
 * checkbox, then logs and calls setSidebarEnabled with that value. Otherwise nothing happens.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class SidebarInlauncherAndEverywhereSwitchListener implements Preference.OnPreferenceChangeListener
{
  final SidebarInlauncherAndEverywherePrefActivity	activity;

  SidebarInlauncherAndEverywhereSwitchListener(final SidebarInlauncherAndEverywherePrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    if ((Boolean) value)
    {
      if (!activity.sidebarCheckBox.isChecked())
      {
        LauncherSetting.logPreferenceClick(preference);
        LauncherSetting.setSidebarEnabled(activity, true);
      }
    }
    else if (activity.sidebarCheckBox.isChecked())
    {
      LauncherSetting.logPreferenceClick(preference);
      LauncherSetting.setSidebarEnabled(activity, false);
    }

    // Always true, so the framework keeps the new value even when no call was made.
    return true;
  }
}
