package com.welrovan.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.usage.AppUsageTracker;
import com.ma.launcher.util.AppListUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/** Orders drawer entries by the drawer sort mode (0 name, Z-A with the sort option; 1 newest install; 2 most used; 3 the grid editor's order), then by title, then by component. */
final class AppEntryComparator implements Comparator<AppEntry> {
    private final Collator collator;
    private final Context context;
    private final int mode;
    private final boolean reverse;
    private final ArrayList<ComponentName> order;
    private final HashMap<ComponentName, Long> keys = new HashMap<ComponentName, Long>();

    AppEntryComparator(View page, Collator collator) {
        this.collator = collator;
        context = page.getContext();
        mode = Integer.parseInt(LauncherSettings.prefs(context).getString("drawer_sort_mode", "0"));
        reverse = mode == 0 && LauncherSettings.prefs(context).getBoolean("drawer_sort_option", false);
        order = AppListUtil.parseAppList(LauncherSettings.getDrawerCustomOrder(context));
    }

    /** Smaller first: minus the install time (1), minus the launch count (2), the place in the saved order, missing ones last (3). */
    private Long key(ComponentName cn) {
        Long k = keys.get(cn);
        if (k == null) {
            k = 0L;
            try {
                k = mode == 1 ? -context.getPackageManager().getPackageInfo(cn.getPackageName(), 0).firstInstallTime
                        : mode == 2 ? -AppUsageTracker.getInstance(context).getLaunchCount(cn)
                        : mode == 3 ? (order.contains(cn) ? order.indexOf(cn) : order.size()) : 0;
            } catch (PackageManager.NameNotFoundException e) {
            }
            keys.put(cn, k);
        }
        return k;
    }

    @Override
    public int compare(AppEntry a, AppEntry b) {
        int r = key(a.componentName).compareTo(key(b.componentName));
        if (r == 0) {
            r = collator.compare(a.title.toString(), b.title.toString()) * (reverse ? -1 : 1);
        }
        return r != 0 ? r : a.componentName.compareTo(b.componentName);
    }
}
