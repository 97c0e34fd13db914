/*
 * Logs a click on one gesture or button preference and opens the gesture action chooser for the
 * clicked preference itself.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class GestureAndButtonsClickListener6 implements Preference.OnPreferenceClickListener
{
  final GestureAndButtonsPrefActivity	activity;

  GestureAndButtonsClickListener6(final GestureAndButtonsPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    LauncherSetting.showGestureActionChooser(activity, preference);
    // False lets the framework's default click handling continue afterwards.
    return false;
  }
}
