package com.welrovan.folder;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId = -1;
    public ComponentName providerName;
    public AppWidgetProviderInfo providerInfo;

    /** p is null for a built-in widget, whose id is kept in appWidgetId. */
    public LauncherAppWidgetInfo(AppWidgetProviderInfo p) {
        providerInfo = p;
        providerName = p == null ? null : p.provider;
        itemType = 4;
    }
}
