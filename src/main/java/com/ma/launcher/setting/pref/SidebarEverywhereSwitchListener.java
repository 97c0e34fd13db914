/*
 * Applies the sidebar on/off switch only when the new value differs from the activity's sidebar
 * checkbox, logging and calling setSidebarEnabled in that case. The change is always accepted.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class SidebarEverywhereSwitchListener implements Preference.OnPreferenceChangeListener
{
  final SidebarEverywherePrefActivity	activity;

  SidebarEverywhereSwitchListener(final SidebarEverywherePrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    // Example: true while the box is unchecked enables the sidebar, but true while it is already
    // checked does nothing.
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

    return true;
  }
}
