/*
 * Updates the sidebar background preview when the chosen background mode differs from the stored
 * one. "not full screen" uses the not-full-screen colour resource, and any other value uses the
 * full-screen one.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;
import android.text.TextUtils;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

final class SidebarInlauncherColorListener implements Preference.OnPreferenceChangeListener
{
  final SidebarInlauncherAndEverywherePrefActivity	activity;

  SidebarInlauncherColorListener(final SidebarInlauncherAndEverywherePrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    LauncherSetting.logPreferenceChange(preference, value);
    final String text = value.toString();
    // Picking the mode already stored changes nothing in the preview.
    if (!TextUtils.equals(text, LauncherSettings.getSidebarBackgroundMode(activity)))
    {
      if (TextUtils.equals(text, "not full screen"))
      {
        // The preview receives a resolved colour int, not the resource id.
        activity.backgroundPreview.updateBackground(activity.getResources().getColor(R.color.sidebar_background_color_not_full_screen));
      }
      else
      {
        activity.backgroundPreview.updateBackground(activity.getResources().getColor(R.color.sidebar_background_color_full_screen));
      }
    }
    // The change is accepted either way.
    return true;
  }
}
