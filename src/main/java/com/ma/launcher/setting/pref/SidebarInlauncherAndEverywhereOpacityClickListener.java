/*
 * Switches the sidebar background between fully transparent and a fixed alpha when the transparent
 * checkbox is clicked, and refreshes the preview if one exists.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.ma.launcher.setting.data.LauncherSettings;

final class SidebarInlauncherAndEverywhereOpacityClickListener implements Preference.OnPreferenceClickListener
{
  final SidebarInlauncherAndEverywherePrefActivity	activity;

  SidebarInlauncherAndEverywhereOpacityClickListener(final SidebarInlauncherAndEverywherePrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    // Checked gives 0; unchecked gives 0x1E, which is 30.
    final int alpha = activity.transparentCheckBox.isChecked() ? 0x00 : 0x1E;
    LauncherSettings.setSidebarBackgroundAlpha(activity, alpha);
    if (activity.alphaPreview != null)
    {
      activity.alphaPreview.updateBackground(alpha);
    }
    // Default click handling still runs.
    return false;
  }
}
