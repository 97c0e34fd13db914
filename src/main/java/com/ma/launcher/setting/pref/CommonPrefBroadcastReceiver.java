/*
 * Re-reads the stored notification-toolbar setting on any broadcast and mirrors it into the
 * activity's toggle checkbox. The intent's action and extras are not looked at.
 */
package com.ma.launcher.setting.pref;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ma.launcher.setting.data.LauncherSettings;

final class CommonPrefBroadcastReceiver extends BroadcastReceiver
{
  final CommonPrefActivity	activity;

  CommonPrefBroadcastReceiver(final CommonPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent)
  {
    // Skipped while the activity has no checkbox assigned.
    if (activity.toggleCheckBox != null)
    {
      activity.toggleCheckBox.setChecked(LauncherSettings.isNotificationToolbarEnabled(activity.getApplicationContext()));
    }
  }
}
