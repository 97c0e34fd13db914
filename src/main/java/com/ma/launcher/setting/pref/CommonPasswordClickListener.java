/*
 * Routes a click on the password preference: with a saved lock pattern it starts the unlock
 * screen, otherwise it starts pattern creation.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.locker.UnlockPatternActivity;
import com.ma.launcher.setting.data.LauncherSettings;

final class CommonPasswordClickListener implements Preference.OnPreferenceClickListener
{
  final CommonPrefActivity	activity;

  CommonPasswordClickListener(final CommonPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    final String patternInString = LauncherSettings.getLockPattern(activity);
    // Both null and an empty string count as no pattern, so either one sends the user to creation.
    if (patternInString != null && !patternInString.isEmpty())
    {
      UnlockPatternActivity.start(activity, 1102, null, null);
    }
    else
    {
      LauncherSetting.startCreatePattern(activity);
    }
    // Returning false leaves the click to the framework's default handling.
    return false;
  }
}
