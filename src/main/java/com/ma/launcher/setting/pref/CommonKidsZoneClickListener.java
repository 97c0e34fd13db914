/*
 * Logs a tracking event when the kids-zone checkbox ends up checked after a click. Unchecking logs
 * nothing, and the click is always reported as handled.
 */
package com.ma.launcher.setting.pref;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.ma.launcher.util.TrackingLogger;

final class CommonKidsZoneClickListener implements Preference.OnPreferenceClickListener
{
  private final CheckBoxPreference	preference;
  final CommonSecurityAndPrivacyPrefActivity	activity;

  CommonKidsZoneClickListener(CommonSecurityAndPrivacyPrefActivity activity, final CheckBoxPreference preference)
  {
    super();
    this.activity = activity;
    this.preference = preference;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference)
  {
    // The framework toggles the checkbox before calling this listener, so isChecked() already
    // shows the state the click produced.
    if (this.preference.isChecked())
    {
      TrackingLogger.logEvent("KidsZone", "enableKidsZone");
    }
    return true;
  }
}
