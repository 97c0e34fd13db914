/*
 * Runs the sidebar over other apps for the service's lifetime. onCreate builds the controller,
 * hides the panel, and listens for default-preference changes and for the hide-overlay broadcast.
 * onDestroy removes both registrations and resets the views. A static flag reports whether an
 * instance is alive in this process.
 */
package com.ma.sidebar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Runs the sidebar over other apps: the edge handle and, when it is tapped, the panel.
 */
public class SwitchService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; being static, it covers only this process.
     */
    private static boolean running;
    SidebarController controller;
    // Held here: SharedPreferences keeps its listeners only weakly.
    private PrefsListener prefsListener;
    /**
     * Registered in onCreate after the controller is built, so controller is set when this runs.
     */
    private final BroadcastReceiver hideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            controller.hidePanel();
        }
    };

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        controller = new SidebarController(this);
        // The panel starts hidden, so only the handle shows on start.
        controller.hidePanel();
        prefsListener = new PrefsListener(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(prefsListener);
        registerReceiver(hideReceiver, new IntentFilter("com.ma.launcher.toucher.ACTION_HIDE_OVERLAY"));
    }

    /**
     * Any change, whatever its key, reloads settings from the preferences and then resets the
     * views, hides the panel and refreshes it.
     */
    void onPreferenceChanged(SwitchService service, SharedPreferences prefs, String key) {
        SidebarSettings.getInstance(service).loadPreferences(service, prefs);
        controller.resetViews();
        controller.hidePanel();
        controller.refreshPanel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it; the intent is never read,
        // so a null one is fine.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Both registrations are removed before the reset, so no callback reaches the controller
        // after its views are torn down.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(prefsListener);
        unregisterReceiver(hideReceiver);
        controller.resetViews();
        running = false;
        super.onDestroy();
    }
}
