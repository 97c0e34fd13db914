package com.welrovan.folder;

import android.content.pm.ActivityInfo;

/** A shortcut-creating activity offered in the edit mode. */
public class PendingAddShortcutInfo extends PendingAddItemInfo {
   public ActivityInfo shortcutActivityInfo;

   public PendingAddShortcutInfo(ActivityInfo info) {
      shortcutActivityInfo = info;
   }
}
