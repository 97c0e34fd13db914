/*
 * Logs the click, creates a new SidebarPanel for the activity, keeps it in sidebarPanel in place
 * of any earlier one and shows it. Returning false leaves default handling to run.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.sidebar.ui.SidebarPanel;

final class SidebarInlauncherAndEverywherePopupClickListener implements Preference.OnPreferenceClickListener
{
  final SidebarInlauncherAndEverywherePrefActivity	activity;

  SidebarInlauncherAndEverywherePopupClickListener(final SidebarInlauncherAndEverywherePrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    activity.sidebarPanel = new SidebarPanel(activity);
    activity.sidebarPanel.show();
    return false;
  }
}
