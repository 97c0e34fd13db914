/*
 * Holds the launcher settings as static accessors, each reading or writing one key of the app's
 * default SharedPreferences, so screens built from preference XML on that file see the same
 * values. Every setter uses commit(), which writes synchronously and ignores the returned success
 * flag. List settings are kept as strings: components, keys or package names each followed by ';',
 * while the game-folder ids and apps put ';' only between entries. Values backed by a
 * ListPreference are stored as strings and turned into ints with Integer.parseInt.
 */
package com.ma.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/** The launcher's settings store: static accessors over the default SharedPreferences. */
public final class LauncherSettings {

    /**
     * The private constructor blocks instances; all other members are static.
     */
    private LauncherSettings() {
    }

    public static SharedPreferences prefs(Context context) {
        // Each accessor fetches the default preferences again, so callers need no cached instance.
        // DesktopScreenManagementPrefActivity registers its change listener on what this returns.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    /** Lock pattern as dot indexes joined by "-"; null when none is set. */
    public static String getLockPattern(Context context) {
        // A null result means no pattern is set, and equals() of any drawn pattern against null is
        // false.
        return prefs(context).getString("lock_pattern", null);
    }

    public static void setLockPattern(Context context, String pattern) {
        // SharedPreferences treats a null value as a removal, so storing null makes getLockPattern
        // report no pattern again.
        prefs(context).edit().putString("lock_pattern", pattern).commit();
    }

    /** Locked apps: flattened components, each followed by ";". */
    public static String getLockedApps(Context context) {
        return prefs(context).getString("locked_apps", "");
    }

    public static void setLockedApps(Context context, String apps) {
        prefs(context).edit().putString("locked_apps", apps).commit();
    }

    /** Apps hidden in guest mode: flattened components, each followed by ";". */
    public static String getGuestModeHiddenApps(Context context) {
        return prefs(context).getString("guest_mode_hidden_apps", "");
    }

    public static void setGuestModeHiddenApps(Context context, String apps) {
        prefs(context).edit().putString("guest_mode_hidden_apps", apps).commit();
    }

    public static void setDesktopScreenOption(Context context, boolean on) {
        prefs(context).edit().putBoolean("desktop_screen_option", on).commit();
    }

    public static int getDrawerBackgroundColor(Context context) {
        return prefs(context).getInt("drawer_background_color", 0xCC000000);
    }

    public static void setDrawerBackgroundColor(Context context, int color) {
        prefs(context).edit().putInt("drawer_background_color", color).commit();
    }

    /** Drawer sort mode from the ListPreference "drawer_sort_mode": 0-2, or 3 for the custom order. */
    public static void setDrawerSortMode(Context context, int mode) {
        // The int is written as its decimal string, because the ListPreference with this key reads
        // and writes strings. DrawerSortingPrefActivity parses it back with Integer.parseInt.
        prefs(context).edit().putString("drawer_sort_mode", String.valueOf(mode)).commit();
    }

    /** Custom drawer order: flattened components, each followed by ";". */
    public static String getDrawerCustomOrder(Context context) {
        return prefs(context).getString("drawer_custom_order", "");
    }

    public static void setDrawerCustomOrder(Context context, String order) {
        prefs(context).edit().putString("drawer_custom_order", order).commit();
    }

    /** True while a gesture/button enable request is pending. */
    public static boolean getGestureFlag(Context context) {
        return prefs(context).getBoolean("gesture_request_pending", false);
    }

    public static void setGestureFlag(Context context, boolean pending) {
        prefs(context).edit().putBoolean("gesture_request_pending", pending).commit();
    }

    public static int getNavBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen resource, and the method
        // then gives -1 instead of a size in pixels.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : -1;
    }

    public static boolean isSwitchServiceEnabled(Context context) {
        return prefs(context).getBoolean("sidebar_switch_service", false);
    }

    public static void setSwitchServiceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("sidebar_switch_service", enabled).commit();
    }

    public static boolean isNotificationToolbarEnabled(Context context) {
        return prefs(context).getBoolean("notification_toolbar", false);
    }

    public static int getSidebarBackgroundAlpha(Context context) {
        return prefs(context).getInt("sidebar_background_alpha_value", 30);
    }

    public static void setSidebarBackgroundAlpha(Context context, int alpha) {
        prefs(context).edit().putInt("sidebar_background_alpha_value", alpha).commit();
    }

    public static String getSidebarBackgroundMode(Context context) {
        return prefs(context).getString("sidebar_background_mode", "full screen");
    }

    public static void enableSidebarGoogleNow(Context context) {
        // This is one-way: only true is ever written under this key here.
        prefs(context).edit().putBoolean("sidebar_google_now", true).commit();
    }

    public static boolean isSidebarGoogleNowEnabled(Context context) {
        return prefs(context).getBoolean("sidebar_google_now", false);
    }

    /** Sidebar favourites: flattened components joined by ";". */
    public static String getSidebarFavoriteApps(Context context) {
        return prefs(context).getString("sidebar_favorite_apps", "");
    }

    public static void setSidebarFavoriteApps(Context context, String apps) {
        prefs(context).edit().putString("sidebar_favorite_apps", apps).commit();
    }

    /** Folder preview style: 5 Default, 0 Compact, -1 Cover, 2 Grid4, 3 Grid6, 4 Grid9 (ListPreference "folder_preview_style"). */
    public static int getFolderPreviewStyle(Context context) {
        // The stored string is parsed on every call, and a value that is not a decimal integer
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(prefs(context).getString("folder_preview_style", "5"));
    }

    public static float getSpacingScale(Context context) {
        return prefs(context).getFloat("spacing_scale", 1f);
    }

    public static float getWorkspaceIconScale(Context context) {
        return prefs(context).getFloat("workspace_icon_scale", 1f);
    }

    /** Drawer style from the ListPreference "drawer_style": "1" is the list, else grid pages. */
    public static int getDrawerStyle(Context context) {
        // This uses the same parsing and failure as the folder preview style; the default "0"
        // means grid pages.
        return Integer.parseInt(prefs(context).getString("drawer_style", "0"));
    }

    /** Hidden apps: package names, each followed by ";". */
    public static String getHiddenPackages(Context context) {
        return prefs(context).getString("hidden_packages", "");
    }

    public static void setHiddenPackages(Context context, String pkgs) {
        prefs(context).edit().putString("hidden_packages", pkgs).commit();
    }

    /** Private-folder apps: flattened components, each followed by ";". */
    public static String getPrivateFolderComponents(Context context) {
        return prefs(context).getString("private_folder_components", "");
    }

    public static void setPrivateFolderComponents(Context context, String components) {
        prefs(context).edit().putString("private_folder_components", components).commit();
    }

    public static boolean isHideAppsNoticeRead(Context context) {
        return prefs(context).getBoolean("hide_apps_notice_read", false);
    }

    public static void setHideAppsNoticeRead(Context context) {
        // This is one-way: no accessor here writes false under this key.
        prefs(context).edit().putBoolean("hide_apps_notice_read", true).commit();
    }

    /** Sidebar tool items: keys, each followed by ";". */
    public static String getLoToolItems(Context context) {
        // The default is the first two ChoseCustomItemActivity keys, each with its trailing ';' as
        // that screen's contains check expects.
        return prefs(context).getString("lo_tool_items", "lo_battery;lo_usage_data;");
    }

    public static void setLoToolItems(Context context, String items) {
        prefs(context).edit().putString("lo_tool_items", items).commit();
    }

    /** Drawer groups, one a line: name, "=", then flattened components each followed by ";". */
    public static String getAppGroups(Context context) {
        return prefs(context).getString("app_groups", "");
    }

    /** Game-folder ids joined by ";". */
    public static long[] getGameFolderIds(Context context) {
        // TextUtils.split returns an empty array for the empty default, so with no ids the result
        // has length zero. Example: "12;34" gives {12, 34}, and a part that is not a long makes
        // Long.parseLong throw NumberFormatException.
        String[] parts = TextUtils.split(prefs(context).getString("game_folder_ids", ""), ";");
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Long.parseLong(parts[i]);
        }
        return ids;
    }

    /** Flattened components of the installed games joined by ";". */
    public static String[] getGameFolderApps(Context context) {
        // The same split applies here, so the empty default gives a zero-length array.
        return TextUtils.split(prefs(context).getString("game_folder_apps", ""), ";");
    }

    public static void setGameFolderApps(Context context, String[] apps) {
        // Entries are joined with ';' only between them, so getGameFolderApps splits the result
        // back into the same entries.
        prefs(context).edit().putString("game_folder_apps", TextUtils.join(";", apps)).commit();
    }

    public static void setGameFolderIds(Context context, long[] ids) {
        StringBuilder sb = new StringBuilder();
        for (long id : ids) {
            // The separator goes before every id except the first, so {12, 34} becomes "12;34" and
            // an empty array becomes "", which getGameFolderIds splits back.
            sb.append(sb.length() > 0 ? ";" : "").append(id);
        }
        prefs(context).edit().putString("game_folder_ids", sb.toString()).commit();
    }

    public static boolean isPrivateFolderEnabled(Context context) {
        return prefs(context).getBoolean("private_folder_enabled", false);
    }

    /** The solid wallpaper colour picked in the edit mode (RGB). */
    public static int getWallpaperColor(Context context) {
        return prefs(context).getInt("wallpaper_color", 0xFFFFFF);
    }

    public static void setWallpaperColor(Context context, int color) {
        prefs(context).edit().putInt("wallpaper_color", color).commit();
    }

    public static String getPrefValue(Context context, String key) {
        // This reads any key as a string with "" as the default. SharedPreferences throws
        // ClassCastException when the key holds a non-string value, such as the boolean, int or
        // float keys above.
        return prefs(context).getString(key, "");
    }

    public static boolean getMissedCallOption(Context context) {
        return prefs(context).getBoolean("pref_more_missed_call", true);
    }

    public static boolean getUnreadSmsOption(Context context) {
        return prefs(context).getBoolean("pref_more_unread_sms", true);
    }

    public static void setThemePackage(Context context, String pkg) {
        prefs(context).edit().putString("theme_package", pkg).commit();
    }

    public static void setThemeName(Context context, String name) {
        prefs(context).edit().putString("theme_name", name).commit();
    }

    /** Lock type: true = pattern, false = password. */
    public static boolean isPatternLock(Context context) {
        return prefs(context).getBoolean("lock_is_pattern", true);
    }

    public static boolean isFirstOpenGoogle(Context context) {
        return prefs(context).getBoolean("first_open_google", true);
    }

    public static void setGoogleOpened(Context context) {
        // This is one-way: after this call, isFirstOpenGoogle returns false.
        prefs(context).edit().putBoolean("first_open_google", false).commit();
    }

    public static float getIconSizeScale(Context context) {
        return prefs(context).getFloat("icon_size_scale", 1f);
    }
}
