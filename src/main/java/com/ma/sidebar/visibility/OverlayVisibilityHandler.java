/*
 * Handles ForegroundWatcher's 1000 and 1001 messages on the looper of the thread that built it.
 * When this app is in front, it shows the notification toolbar and, in mode 2, starts
 * SwitchService. When a home app is in front, it hides the toolbar and then, by visibilityMode,
 * stops the service or asks the user through a bottom dialog. The mode is read from preferences at
 * construction and rewritten by the dialog listeners through VisibilityPrefs. The watcher runs
 * only while the switch-service or toolbar setting is enabled; onSettingsChanged and stopWatcher
 * start or stop it.
 */
package com.ma.sidebar.visibility;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ma.sidebar.SwitchService;
import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

public final class OverlayVisibilityHandler extends Handler {
    /**
     * Mode 0 asks through the dialog and mode 1 leaves the service alone. Mode 2 stops it when a
     * home app is in front and starts it again when this app returns. The dialog buttons set 1 or
     * 2.
     */
    int visibilityMode = -1;
    Context appContext;
    Dialog dialog;
    private ForegroundWatcher watcher;
    private boolean switchEnabled;
    private boolean toolbarEnabled;
    private boolean toolbarVisible;
    private boolean threadStarted;
    /**
     * The last requested service state; setServiceRunning acts only when this changes.
     */
    private boolean serviceRunning;

    public OverlayVisibilityHandler(Service service) {
        appContext = service.getApplicationContext();
        switchEnabled = LauncherSettings.isSwitchServiceEnabled(appContext);
        toolbarEnabled = LauncherSettings.isNotificationToolbarEnabled(appContext);
        visibilityMode = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getInt("sp_key_visibility_on_launchers", 0);
        // The watcher's first pass runs at once, so messages can arrive right after construction.
        startWatcher();
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:
                // Only mode 2 restarts the service when this app comes back; modes 0 and 1 leave
                // it as it is.
                if (visibilityMode == 2) {
                    setServiceRunning(true);
                }
                sendToolbarOperation(true);
                break;

            case 1001:
                sendToolbarOperation(false);

                if (visibilityMode == 2) {
                    setServiceRunning(false);
                } else if (visibilityMode == 0 && serviceRunning) {
                    if (dialog == null || !dialog.isShowing()) {
                        DialogLeftClickListener leftListener = new DialogLeftClickListener(this);
                        DialogRightClickListener rightListener = new DialogRightClickListener(this);

                        // 创建对话框
                        Dialog shortcutDialog = new Dialog(appContext, R.style.dialog);
                        shortcutDialog.setContentView(R.layout.keep_fs_shortcut_dialog);

                        Window window = shortcutDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        WindowManager.LayoutParams attrs = window.getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                        shortcutDialog.setCancelable(true);
                        // Back cancels the dialog and runs DialogCancelListener; a tap outside
                        // does not cancel it.
                        shortcutDialog.setCanceledOnTouchOutside(false);

                        shortcutDialog.findViewById(R.id.btn_left).setOnClickListener(leftListener);
                        shortcutDialog.findViewById(R.id.btn_right).setOnClickListener(rightListener);

                        dialog = shortcutDialog;
                        dialog.setOnCancelListener(new DialogCancelListener(this));

                        try {
                            dialog.show();
                        } catch (Exception e) {
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            dialog.show();
                        }
                    }
                }
                break;
        }
    }

    public final void setServiceRunning(boolean running) {
        if (serviceRunning != running) {
            serviceRunning = running;
            // The setting is re-read on every change, so with the switch service disabled the flag
            // still updates but no intent is sent.
            switchEnabled = LauncherSettings.isSwitchServiceEnabled(appContext);

            if (switchEnabled) {
                Intent serviceIntent = new Intent(appContext, SwitchService.class);

                if (running) {
                    // A service that is already running gets a stop request before the start
                    // request.
                    if (SwitchService.isRunning()) {
                        appContext.stopService(serviceIntent);
                    }
                    appContext.startService(serviceIntent);
                } else if (SwitchService.isRunning()) {
                    appContext.stopService(serviceIntent);
                }
            }
        }
    }

    private void sendToolbarOperation(boolean visible) {
        // Only a change of visibility sends an intent, so the 1000 or 1001 messages repeated every
        // two seconds send nothing further.
        if (toolbarVisible != visible) {
            toolbarVisible = visible;
            toolbarEnabled = LauncherSettings.isNotificationToolbarEnabled(appContext);

            if (toolbarEnabled) {
                Intent toolbarIntent = new Intent("com.ma.launcher.ACTION_NOTIFICATION_TOOLBAR").setPackage(appContext.getPackageName());

                if (visible) {
                    toolbarIntent.putExtra("extra_tools_notify_operation", 8);
                } else {
                    toolbarIntent.putExtra("extra_tools_notify_operation", 9);
                }

                // The toolbar operation goes by startService with an action intent limited to this
                // app's package.
                appContext.startService(toolbarIntent);
            }
        }
    }

    private void startWatcher() {
        // The flags start as service running and toolbar visible, so the first message of the
        // opposite kind sends the change; a 1001 on the first pass, for example, hides the
        // toolbar.
        if (switchEnabled || toolbarEnabled) {
            if (switchEnabled) {
                serviceRunning = true;
            }
            if (toolbarEnabled) {
                toolbarVisible = true;
            }
            threadStarted = true;
            watcher = new ForegroundWatcher(appContext, this);
            watcher.start();
        }
    }

    /** Stops the watcher for good; the owning service calls it when it is destroyed. */
    public final void stopWatcher() {
        // A second call finds watcher null and does nothing.
        if (watcher != null) {
            watcher.stopWatching();
            watcher = null;
        }
    }

    public final void onSettingsChanged(Context context) {
        switchEnabled = LauncherSettings.isSwitchServiceEnabled(context);
        toolbarEnabled = LauncherSettings.isNotificationToolbarEnabled(context);

        if (switchEnabled || toolbarEnabled) {
            // A watcher is started only if none exists. startWatcher also resets serviceRunning
            // and toolbarVisible to true for each enabled feature.
            if (watcher == null) {
                startWatcher();
            }
        } else if (watcher != null) {
            watcher.stopWatching();
            watcher = null;
        }
    }
}
