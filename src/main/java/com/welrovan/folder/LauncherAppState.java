package com.welrovan.folder;

import android.content.Context;

/** Process-wide state; set up by Launcher.onCreate before the layout is inflated. */
public class LauncherAppState {
    private static LauncherAppState instance;
    private static LauncherProvider provider;
    private final Context context;
    private final IconCache iconCache;
    private final DeviceProfile.Grid grid;

    private LauncherAppState(Context context) {
        this.context = context;
        iconCache = new IconCache(context);
        grid = new DeviceProfile.Grid(new DeviceProfile(context));
        provider = new LauncherProvider(context);
    }

    static void init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (provider != null) {
                provider.close();
            }
            instance = new LauncherAppState(context.getApplicationContext());
        }
    }

    public static LauncherAppState getInstance() {
        return instance;
    }

    public static LauncherProvider getLauncherProvider() {
        return provider;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public DeviceProfile.Grid getGrid() {
        return grid;
    }
}
