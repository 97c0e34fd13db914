/*
 * Logs a click on one gesture or button preference and opens LauncherSetting's gesture action
 * chooser for that same preference.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class GestureAndButtonsClickListener4 implements Preference.OnPreferenceClickListener
{
  final GestureAndButtonsPrefActivity	activity;

  GestureAndButtonsClickListener4(final GestureAndButtonsPrefActivity activity)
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
