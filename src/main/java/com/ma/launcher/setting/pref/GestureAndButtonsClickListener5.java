/*
 * Logs a click on one gesture or button preference, then hands that preference to
 * LauncherSetting's gesture action chooser.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class GestureAndButtonsClickListener5 implements Preference.OnPreferenceClickListener
{
  final GestureAndButtonsPrefActivity	activity;

  GestureAndButtonsClickListener5(final GestureAndButtonsPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    LauncherSetting.showGestureActionChooser(activity, preference);
    // Returning false leaves the click to the framework's default handling.
    return false;
  }
}
