/*
 * Handles a click on the button checkbox. Turning it on shows the enable dialog for 3102 and
 * unchecks the box again. Turning it off disables the feature, but only once the gesture box is
 * also off.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class GestureAndButtonsToggleListener implements Preference.OnPreferenceClickListener
{
  final GestureAndButtonsPrefActivity	activity;

  GestureAndButtonsToggleListener(GestureAndButtonsPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    if (activity.buttonCheckBox.isChecked())
    {
      activity.showEnableDialog(3102);
      activity.buttonCheckBox.setChecked(false);
    }
    else if (!activity.gestureCheckBox.isChecked())
    {
      activity.disableFeature(activity);
    }
    return false;
  }
}
