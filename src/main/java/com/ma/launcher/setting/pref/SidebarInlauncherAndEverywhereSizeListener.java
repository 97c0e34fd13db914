/*
 * Stores the chosen sidebar background alpha and unchecks the transparent checkbox for any
 * non-zero alpha, keeping the two settings consistent.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.setting.data.LauncherSettings;

final class SidebarInlauncherAndEverywhereSizeListener implements Preference.OnPreferenceChangeListener
{
  final SidebarInlauncherAndEverywherePrefActivity	activity;

  SidebarInlauncherAndEverywhereSizeListener(final SidebarInlauncherAndEverywherePrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    LauncherSetting.logPreferenceChange(preference, value);
    // The value is parsed as a float and then truncated to an int: "12.9" stores 12, while "0.5"
    // stores 0 and keeps the checkbox as it was.
    final int alpha = (int) (Float.parseFloat((String) value));
    LauncherSettings.setSidebarBackgroundAlpha(activity, alpha);
    // The null check covers an activity without that checkbox.
    if (alpha != 0 && activity.transparentCheckBox != null)
    {
      activity.transparentCheckBox.setChecked(false);
    }
    return true;
  }
}
