/*
 * Logs a click on the lock-pattern preference and starts ChooseLockPattern through startForResult
 * with 1100. It reports the click as handled, so default click handling is skipped.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.welrovan.folder.LauncherSetting;
import com.ma.launcher.locker.ChooseLockPattern;

final class CommonSecurityPatternClickListener implements Preference.OnPreferenceClickListener
{
  final CommonSecurityAndPrivacyPrefActivity	activity;

  CommonSecurityPatternClickListener(final CommonSecurityAndPrivacyPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    LauncherSetting.logPreferenceClick(preference);
    ChooseLockPattern.startForResult(activity, 1100);
    return true;
  }
}
