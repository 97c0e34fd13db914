/*
 * Logs each new drawer style value and rewrites the preference summary from it through
 * SummaryFormatter before accepting the change.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.util.SummaryFormatter;

final class DrawerSortingChangeListener implements Preference.OnPreferenceChangeListener
{
  final DrawerSortingPrefActivity	activity;

  DrawerSortingChangeListener(final DrawerSortingPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    LauncherSetting.logPreferenceChange(preference, value);
    // The value must be a String, and the summary is set before the framework stores the accepted
    // value.
    preference.setSummary(SummaryFormatter.getStyleSummary(activity, (String) value));
    return true;
  }
}
