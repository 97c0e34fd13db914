/*
 * When run, refreshes the activity's gesture preferences and then clears the stored gesture flag,
 * in that order.
 */
package com.ma.launcher.setting.pref;

import com.ma.launcher.setting.data.LauncherSettings;

final class GestureAndButtonsDelayedTask implements Runnable
{
  final GestureAndButtonsPrefActivity	activity;

  GestureAndButtonsDelayedTask(final GestureAndButtonsPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    activity.updateGesturePreferences();
    LauncherSettings.setGestureFlag(activity, false);
  }
}
