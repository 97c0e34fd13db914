/*
 * Mirrors the button toggle for the gesture checkbox. A checked box is unchecked again after
 * showing the enable dialog for 3101, and the feature is disabled only when both boxes are off.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;

final class GestureButtonToggleListener implements Preference.OnPreferenceClickListener
{
  final GestureAndButtonsPrefActivity	activity;

  GestureButtonToggleListener(GestureAndButtonsPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    if (activity.gestureCheckBox.isChecked())
    {
      activity.showEnableDialog(3101);
      activity.gestureCheckBox.setChecked(false);
    }
    else if (!activity.buttonCheckBox.isChecked())
    {
      activity.disableFeature(activity);
    }
    return false;
  }
}
