/*
 * Checks a new drawer sort mode, keeps the activity's sortMode in step with it and enables the
 * sort option checkbox only in mode 0.
 */
package com.ma.launcher.setting.pref;

import android.preference.Preference;

import com.ma.draggablegridviewpager.DraggableGridViewPagerTestActivity;
import com.welrovan.folder.LauncherSetting;

final class DrawerSortingColumnsListener implements Preference.OnPreferenceChangeListener
{
  final DrawerSortingPrefActivity	activity;

  DrawerSortingColumnsListener(final DrawerSortingPrefActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object value)
  {
    LauncherSetting.logPreferenceChange(preference, value);
    // Integer.parseInt throws NumberFormatException if the value is not an integer string.
    final int mode = Integer.parseInt((String) value);
    if (mode == 3)
    {
      // Mode 3 opens the grid editor; the change is only accepted if that mode is already active
      DraggableGridViewPagerTestActivity.start(activity);
      if (activity.sortMode != 3)
      {
        return false;
      }
    }
    activity.sortMode = mode;
    // Example: value "0" enables the checkbox and "1" disables it. A rejected "3" returns before
    // this line, leaving sortMode and the checkbox untouched.
    activity.sortOptionCheckBox.setEnabled(activity.sortMode == 0);
    return true;
  }
}
