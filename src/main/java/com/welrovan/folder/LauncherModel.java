package com.welrovan.folder;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;

import com.ma.launcher.setting.data.LauncherSettings;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The launcher's items in memory, and their rows in the database. */
public class LauncherModel {
    public static HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
    public static ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
    public static HashMap<String, List<AppWidgetProviderInfo>> packageWidgets = new HashMap<String, List<AppWidgetProviderInfo>>();

    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        if (item.id == -1) {
            item.id = LauncherAppState.getLauncherProvider().generateNewItemId();
        }
        Intent intent = item.getIntent();
        int widgetId = -1;
        String provider = null;
        if (item instanceof LauncherAppWidgetInfo) {
            widgetId = ((LauncherAppWidgetInfo) item).appWidgetId;
            ComponentName cn = ((LauncherAppWidgetInfo) item).providerName;
            provider = cn == null ? null : cn.flattenToString();
        }
        LauncherAppState.getLauncherProvider().save(new Object[]{item.id, item.title == null ? null : item.title.toString(),
                intent == null ? null : intent.toUri(0), container, screenId, cellX, cellY, item.spanX, item.spanY,
                item.itemType, widgetId, provider, item instanceof FolderInfo ? ((FolderInfo) item).folderType : 0});
    }

    /** Removes the item (and a folder's contents) from the model and the database. */
    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        workspaceItems.remove(item);
        folders.remove(item.id);
        FolderInfo parent = folders.get(item.container);
        if (parent != null) {
            parent.contents.remove(item);
        }
        LauncherAppState.getLauncherProvider().delete(item.id);
    }

    /** Reads every saved item; folder contents go into their FolderInfo, the rest into items. */
    static void loadWorkspace(Context context, ArrayList<ItemInfo> items) {
        HashMap<Long, FolderInfo> loadedFolders = new HashMap<Long, FolderInfo>();
        ArrayList<AppInfo> inFolders = new ArrayList<AppInfo>();
        long[] gameIds = LauncherSettings.getGameFolderIds(context);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        IconCache cache = LauncherAppState.getInstance().getIconCache();
        Cursor c = LauncherAppState.getLauncherProvider().queryAll();
        while (c.moveToNext()) {
            ItemInfo item;
            int type = c.getInt(9);
            if (type == 0) {
                try {
                    AppInfo ai = new AppInfo();
                    ai.intent = Intent.parseUri(c.getString(2), 0);
                    ai.getIcon(cache);
                    item = ai;
                } catch (URISyntaxException e) {
                    continue;
                }
            } else if (type == 2) {
                FolderInfo fi = new FolderInfo();
                fi.folderType = c.getInt(12);
                for (long g : gameIds) {
                    fi.gameFolder |= g == c.getLong(0);
                }
                loadedFolders.put(c.getLong(0), fi);
                item = fi;
            } else if (type == 4) {
                AppWidgetProviderInfo p = awm.getAppWidgetInfo(c.getInt(10));
                if (p == null) {
                    continue;
                }
                LauncherAppWidgetInfo wi = new LauncherAppWidgetInfo(p);
                wi.appWidgetId = c.getInt(10);
                item = wi;
            } else {
                LauncherAppWidgetInfo wi = new LauncherAppWidgetInfo(null);
                wi.itemType = type;
                wi.appWidgetId = c.getInt(10);
                item = wi;
            }
            item.id = c.getLong(0);
            item.title = c.getString(1);
            item.container = c.getLong(3);
            item.screenId = c.getLong(4);
            item.cellX = c.getInt(5);
            item.cellY = c.getInt(6);
            item.spanX = c.getInt(7);
            item.spanY = c.getInt(8);
            if (item instanceof AppInfo && item.container >= 0) {
                inFolders.add((AppInfo) item);
            } else if (item.container == -100 || item.container == -101) {
                items.add(item);
            }
        }
        c.close();
        for (AppInfo ai : inFolders) {
            FolderInfo fi = loadedFolders.get(ai.container);
            if (fi != null) {
                fi.contents.add(ai);
            }
        }
        folders = loadedFolders;
        workspaceItems = items;
    }

    /** Installed widget providers by package; read by the edit mode when it is inflated. */
    static void loadWidgetProviders(Context context) {
        HashMap<String, List<AppWidgetProviderInfo>> widgets = new HashMap<String, List<AppWidgetProviderInfo>>();
        for (AppWidgetProviderInfo p : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            List<AppWidgetProviderInfo> l = widgets.get(p.provider.getPackageName());
            if (l == null) {
                widgets.put(p.provider.getPackageName(), l = new ArrayList<AppWidgetProviderInfo>());
            }
            l.add(p);
        }
        packageWidgets = widgets;
    }

    /** Drops the home-screen, hotseat and their folders' rows; the default layout comes back with the next load. */
    public static void resetWorkspace(Context context) {
        LauncherAppState.init(context);
        LauncherAppState.getLauncherProvider().deleteWorkspace();
        if (Launcher.workspace != null && !((Launcher) Launcher.workspace.getContext()).isFinishing()) {
            new LauncherLoadTask((Launcher) Launcher.workspace.getContext()).execute();
        }
    }

    public static FolderInfo getFolderById(long id) {
        return folders.get(id);
    }

    private static boolean hasFolder(int type) {
        for (FolderInfo fi : folders.values()) {
            if (fi.folderType == type) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPrivateFolder() {
        return hasFolder(FolderInfo.TYPE_PRIVATE);
    }

    public static boolean hasMostUseFolder() {
        return hasFolder(FolderInfo.TYPE_MOST_USED);
    }

    /** On a worker thread: stores the installed games and tells the launcher when they changed. */
    public static void checkGameUpdate(final Context context) {
        new Thread("game-check") {
            @Override
            public void run() {
                ArrayList<String> games = new ArrayList<String>();
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(main, 0)) {
                    ApplicationInfo ai = ri.activityInfo.applicationInfo;
                    if (Build.VERSION.SDK_INT >= 26 && ai.category == ApplicationInfo.CATEGORY_GAME) {
                        games.add(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name).flattenToString());
                    }
                }
                String[] found = games.toArray(new String[games.size()]);
                if (!Arrays.equals(found, LauncherSettings.getGameFolderApps(context))) {
                    LauncherSettings.setGameFolderApps(context, found);
                    context.sendBroadcast(new Intent("com.ma.launcher.UPDATA_GAME_FOLDER_ACTION"));
                }
            }
        }.start();
    }
}
