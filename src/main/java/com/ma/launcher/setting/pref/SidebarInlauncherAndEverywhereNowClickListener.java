/*
 * Sends a broadcast carrying the watched checkbox's state under a fixed action on every click.
 * When the box is checked, it also enables the sidebar option and asks LauncherSetting whether to
 * treat the click as handled.
 */
package com.ma.launcher.setting.pref;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.setting.data.LauncherSettings;

final class SidebarInlauncherAndEverywhereNowClickListener implements Preference.OnPreferenceClickListener
{
  private final CheckBoxPreference	preference;
  final SidebarInlauncherAndEverywherePrefActivity	activity;

  SidebarInlauncherAndEverywhereNowClickListener(SidebarInlauncherAndEverywherePrefActivity activity, final CheckBoxPreference preference)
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
    intent.putExtra("extra_boolean", this.preference.isChecked());
    activity.sendBroadcast(intent);
    boolean rv = false;
    if (this.preference.isChecked())
    {
      // The check runs only after the option has been enabled.
      LauncherSettings.enableSidebarGoogleNow(activity);
      rv = LauncherSetting.checkSidebarGoogleNow(activity, this.preference);
    }
    // When unchecked, the result is false, so default click handling continues.
    return rv;
  }
}
