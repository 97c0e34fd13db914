/*
 * Sets the drawer background colour from the chosen transition and refreshes the summary: "Zoom"
 * gives opaque white, and any other value gives opaque black.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;
import android.text.TextUtils;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.SummaryFormatter;

final class DrawerSortingZoomListener implements Preference.OnPreferenceChangeListener
{
  final DrawerSortingPrefActivity	activity;

  DrawerSortingZoomListener(final DrawerSortingPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object newValue)
  {
    // TextUtils.equals tolerates null, so a null value falls into the black branch.
    if (TextUtils.equals((String) newValue, "Zoom"))
    {
      LauncherSettings.setDrawerBackgroundColor(activity, 0xFFFFFFFF);
    }
    else
    {
      LauncherSettings.setDrawerBackgroundColor(activity, 0xFF000000);
    }
    // Summary text comes from SummaryFormatter for every value.
    preference.setSummary(SummaryFormatter.getTransitionSummary(activity, (String) newValue));
    return true;
  }
}
