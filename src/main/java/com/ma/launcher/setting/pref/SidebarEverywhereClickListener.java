/*
 * Each click logs, builds a fresh SidebarPanel and stores it in the activity's sidebarPanel field,
 * replacing any earlier reference, then shows it.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.sidebar.ui.SidebarPanel;

final class SidebarEverywhereClickListener implements Preference.OnPreferenceClickListener
{
  final SidebarEverywherePrefActivity	activity;

  SidebarEverywhereClickListener(final SidebarEverywherePrefActivity activity)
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
    // False leaves the click to default handling.
    return false;
  }
}
