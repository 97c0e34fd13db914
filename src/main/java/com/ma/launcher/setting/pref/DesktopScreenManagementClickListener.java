/*
 * Clears the desktop screen option when the watched checkbox is checked after a click. An
 * unchecked box leaves the setting untouched.
 */
package com.ma.launcher.setting.pref;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.ma.launcher.setting.data.LauncherSettings;
import com.welrovan.folder.LauncherSetting;

final class DesktopScreenManagementClickListener implements Preference.OnPreferenceClickListener
{
  private final CheckBoxPreference	preference;
  final DesktopScreenManagementPrefActivity	activity;

  DesktopScreenManagementClickListener(DesktopScreenManagementPrefActivity activity, final CheckBoxPreference preference)
  {
    super();
    this.activity = activity;
    this.preference = preference;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    // The clicked preference is only logged. The decision reads the checkbox given at
    // construction, which may differ from the one clicked.
    if (this.preference.isChecked())
    {
      LauncherSettings.setDesktopScreenOption(activity, false);
    }
    return true;
  }
}
