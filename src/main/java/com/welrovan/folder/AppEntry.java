package com.welrovan.folder;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/** An app in the drawer or an edit-mode tile; itemType 1 marks an edit-mode tile. */
public class AppEntry {
    public ComponentName componentName;
    public CharSequence title;
    public Bitmap iconBitmap;
    public Intent intent;
    public int itemType = 1, editModeType, flags;
}
