/*
 * Opens the app chooser preloaded with the apps hidden in guest mode, after logging the click. The
 * flow mirrors the locked-apps chooser but uses its own list, title and 71.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.ChoseAppsActivity;
import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.AppListUtil;
import com.malauncher.R;

final class CommonSecurityHiddenAppsClickListener implements Preference.OnPreferenceClickListener
{
  final CommonSecurityAndPrivacyPrefActivity	activity;

  CommonSecurityHiddenAppsClickListener(final CommonSecurityAndPrivacyPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    // The hidden list is read from settings on every click, so the chooser starts from the saved
    // selection.
    ChoseAppsActivity.startForResult(activity, AppListUtil.parseAppList(LauncherSettings.getGuestModeHiddenApps(activity)), "com.ma.launcher;",
        activity.getString(R.string.pref_common_set_hidden_apps_for_guest_mode_title),
        71);
    return true;
  }
}
