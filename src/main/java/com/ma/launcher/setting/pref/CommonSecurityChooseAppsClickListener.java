/*
 * Opens the app chooser preloaded with the currently locked apps, parsed from their stored form,
 * after logging the click.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.ChoseAppsActivity;
import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.AppListUtil;
import com.malauncher.R;

final class CommonSecurityChooseAppsClickListener implements Preference.OnPreferenceClickListener
{
  final CommonSecurityAndPrivacyPrefActivity	activity;

  CommonSecurityChooseAppsClickListener(final CommonSecurityAndPrivacyPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    // Passes the fixed string literal, the select-application title and 68 straight through to
    // ChoseAppsActivity.startForResult. The locked list is read fresh on each click.
    ChoseAppsActivity.startForResult(activity, AppListUtil.parseAppList(LauncherSettings.getLockedApps(activity)), "com.ma.launcher;",
        activity.getString(R.string.pref_common_select_application_title), 68);
    return true;
  }
}
