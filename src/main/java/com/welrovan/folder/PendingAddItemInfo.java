package com.welrovan.folder;

import android.content.ComponentName;

/** An item dragged or tapped in the edit mode before it is on the workspace. */
public class PendingAddItemInfo extends ItemInfo {
   public ComponentName componentName;
}
