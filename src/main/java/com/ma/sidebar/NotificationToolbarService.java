/*
 * Each start command reads an operation number and then posts the toolbar notification, cancels
 * it, or does neither. For every operation, it then tells the visibility handler to re-check
 * settings and asks for a sticky restart. The notification body is a custom RemoteViews layout
 * filled button by button. The handler is created in onCreate and its watcher stopped in
 * onDestroy, so it lasts as long as the service.
 */
package com.ma.sidebar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ma.launcher.hide.ChoseCustomItemActivity;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.setting.pref.CommonPrefActivity;
import com.ma.launcher.util.AppListUtil;
import com.ma.sidebar.visibility.OverlayVisibilityHandler;
import com.malauncher.R;

/**
 * Answers ACTION_NOTIFICATION_TOOLBAR (operation 8 posts the toolbar notification, 9 cancels it,
 * 10 is the notification's own "turn off": stored off, and an open Common screen resyncs its box)
 * and owns the handler that hides the sidebar and the toolbar while another launcher is home.
 */
public class NotificationToolbarService extends Service {
    /**
     * notify and cancel share this id, so posting again replaces the existing toolbar.
     */
    static final int NOTIFICATION_ID = 7;
    OverlayVisibilityHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new OverlayVisibilityHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart passes no intent.
        int operation = intent == null ? 0 : intent.getIntExtra("extra_tools_notify_operation", 0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (operation == 8) {
            // Tapping the notification body opens this package's home activity.
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(getPackageName());
            Notification.Builder b = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.sidebar_toolbar_title))
                    .setContentText(getString(R.string.sidebar_toolbar_text)).setOngoing(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, home, 0));
            // its own layout, so that every button shows: one per chosen tool, then the tools chooser (through the launcher) and turn off
            RemoteViews bar = new RemoteViews(getPackageName(), R.layout.notification_toolbar);
            // A key counts as chosen only when followed by ";" in the stored string; for example,
            // "lo_battery;lo_help;" adds those two tools in KEYS order.
            String tools = LauncherSettings.getLoToolItems(this);
            for (int i = 0; i < ChoseCustomItemActivity.KEYS.length; i++) {
                if (tools.contains(ChoseCustomItemActivity.KEYS[i] + ";")) {
                    // Request code i + 1 keeps one PendingIntent per tool. Tool intents can differ
                    // only in extras, and same-code activity intents that differ only in extras
                    // would share one PendingIntent. Starting at 1 also avoids the home intent's
                    // code 0.
                    addButton(bar, getString(ChoseCustomItemActivity.TITLES[i]), PendingIntent.getActivity(this, i + 1,
                            AppListUtil.createIntent(getPackageName(), ChoseCustomItemActivity.KEYS[i]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
                }
            }
            // The chooser is reached by a broadcast limited to this package.
            addButton(bar, getString(R.string.lo_tools_title), PendingIntent.getBroadcast(this, 0,
                    new Intent("com.ma.launcher.ACTION_LOTOOL_SELECT").setPackage(getPackageName()), 0));
            // Turn off sends operation 10 back to this service.
            addButton(bar, getString(R.string.toolbar_turn_off), PendingIntent.getService(this, 0,
                    new Intent(this, NotificationToolbarService.class).putExtra("extra_tools_notify_operation", 10), 0));
            manager.notify(NOTIFICATION_ID, b.setContent(bar).build());
        } else if (operation == 9 || operation == 10) {
            manager.cancel(NOTIFICATION_ID);
        }
        if (operation == 10) {
            // commit writes synchronously, so the stored value is already off when the open Common
            // screen receives the broadcast and resyncs.
            LauncherSettings.prefs(this).edit().putBoolean("notification_toolbar", false).commit();
            sendBroadcast(new Intent(CommonPrefActivity.ACTION_TOOLBAR_CHANGED).setPackage(getPackageName()));
        }
        // Runs for every operation, including 0 after a sticky restart.
        handler.onSettingsChanged(this);
        return START_STICKY;
    }

    /**
     * Builds one button from its own layout, sets its text and click intent, and appends it to the
     * button container in call order.
     */
    private void addButton(RemoteViews bar, String title, PendingIntent click) {
        RemoteViews button = new RemoteViews(getPackageName(), R.layout.notification_toolbar_button);
        button.setTextViewText(R.id.toolbar_button, title);
        button.setOnClickPendingIntent(R.id.toolbar_button, click);
        bar.addView(R.id.toolbar_buttons, button);
    }

    @Override
    public void onDestroy() {
        // Stops the watcher so it does not outlive the service.
        handler.stopWatcher();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A start-only service; binding returns no interface.
        return null;
    }
}
