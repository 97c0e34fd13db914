/*
 * Builds the drawer's app list by asking the package manager for every activity that answers a
 * main/launcher intent, turning each into an AppEntry with a launch intent, title and icon from
 * the shared IconCache, and publishing the finished list on drawerAdapter.
 */
package com.welrovan.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/** All launchable apps, loaded by the launcher's loader for the drawer. */
public class AppsData {
    public static class DrawerAdapter {
        public ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
    }

    public final DrawerAdapter drawerAdapter = new DrawerAdapter();

    public void load(Context context) {
        IconCache cache = LauncherAppState.getInstance().getIconCache();
        ArrayList<AppEntry> list = new ArrayList<AppEntry>();
        // Each entry's intent copies this action and category before setComponent makes it
        // explicit.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(main, 0)) {
            AppEntry e = new AppEntry();
            e.componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            e.intent = new Intent(main).setComponent(e.componentName)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            e.title = cache.getTitle(e.componentName);
            e.iconBitmap = cache.getIcon(e.intent);
            e.itemType = 0;
            list.add(e);
        }
        // The whole list is swapped in at the end, so anything holding the previous list, such as
        // an adapter built from it, keeps the old entries.
        drawerAdapter.entries = list;
    }
}
