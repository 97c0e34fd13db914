/*
 * Turns the notification-toolbar switch into a service request: the new boolean value picks
 * operation 8 when on or 9 when off, and the request is sent to this app's own package.
 */
package com.ma.launcher.setting.pref;

import android.content.Intent;
import android.preference.Preference;

final class CommonNotificationToolbarListener implements Preference.OnPreferenceChangeListener
{
  final CommonPrefActivity	activity;

  CommonNotificationToolbarListener(final CommonPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    if ((Boolean) value)
    {
      // setPackage limits the intent to this app, so only a service declared here can receive it.
      activity.startService(new Intent("com.ma.launcher.ACTION_NOTIFICATION_TOOLBAR").setPackage(activity.getPackageName()).putExtra(
          "extra_tools_notify_operation", 8));
    }
    else
    {
      activity.startService(new Intent("com.ma.launcher.ACTION_NOTIFICATION_TOOLBAR").setPackage(activity.getPackageName()).putExtra(
          "extra_tools_notify_operation", 9));
    }
    return true;
  }
}
