/*
 * Describes a launchable app with its launcher intent and title. It loads its icon from an
 * IconCache on first use and keeps it; a null from the cache is fetched again on the next call.
 */
package com.welrovan.folder;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

public class AppInfo extends ItemInfo {
    public Intent intent;
    Bitmap iconBitmap;

    public AppInfo() {
    }

    public AppInfo(ComponentName cn, IconCache cache) {
        // Builds the standard launcher intent for the component, starting it in a new task or
        // bringing its existing task forward.
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        title = cache.getTitle(cn);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public Bitmap getIcon(IconCache cache) {
        if (iconBitmap == null) {
            // Loads the icon only while none is stored; setIcon can replace it.
            iconBitmap = cache.getIcon(intent);
        }
        return iconBitmap;
    }

    public void setIcon(Bitmap b) {
        iconBitmap = b;
    }
}
