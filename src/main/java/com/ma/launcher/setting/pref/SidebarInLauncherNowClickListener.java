/*
 * On each click, broadcasts the checkbox's current state under a fixed action. If the box is
 * checked, it then enables the sidebar option and lets LauncherSetting decide whether the click
 * counts as handled.
 */
package com.ma.launcher.setting.pref;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.setting.data.LauncherSettings;

final class SidebarInLauncherNowClickListener implements Preference.OnPreferenceClickListener
{
  private final CheckBoxPreference	preference;
  final SidebarInLauncherPrefActivity		activity;

  SidebarInLauncherNowClickListener(SidebarInLauncherPrefActivity activity, final CheckBoxPreference preference)
  {
    super();
    this.activity = activity;
    this.preference = preference;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    final Intent intent = new Intent("com.ma.launcher.LauncherSetting.ACTION_CHANGE_BY_SIDEBAR_GOOGLENOW");
    // The broadcast goes out for both states, so receivers also learn when the box is unchecked.
    intent.putExtra("extra_boolean", this.preference.isChecked());
    activity.sendBroadcast(intent);
    boolean rv = false;
    if (this.preference.isChecked())
    {
      LauncherSettings.enableSidebarGoogleNow(activity);
      rv = LauncherSetting.checkSidebarGoogleNow(activity, this.preference);
    }
    // An unchecked box always returns false. A checked one returns whatever the final
    // LauncherSetting check reports.
    return rv;
  }
}
