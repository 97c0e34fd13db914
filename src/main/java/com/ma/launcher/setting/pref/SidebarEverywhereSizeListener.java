/*
 * Saves a new sidebar background alpha and clears the transparent checkbox whenever the alpha is
 * non-zero.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.setting.data.LauncherSettings;

final class SidebarEverywhereSizeListener implements Preference.OnPreferenceChangeListener
{
  final SidebarEverywherePrefActivity	activity;

  SidebarEverywhereSizeListener(final SidebarEverywherePrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    LauncherSetting.logPreferenceChange(preference, value);
    // The string is parsed as a float and truncated: "45.7" saves 45, while "0.9" saves 0 and
    // leaves the checkbox alone.
    final int alpha = (int) (Float.parseFloat((String) value));
    LauncherSettings.setSidebarBackgroundAlpha(activity, alpha);
    if (alpha != 0 && activity.transparentCheckBox != null)
    {
      activity.transparentCheckBox.setChecked(false);
    }
    return true;
  }
}
