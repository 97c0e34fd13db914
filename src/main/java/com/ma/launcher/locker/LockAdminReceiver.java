package com.ma.launcher.locker;

import android.app.admin.DeviceAdminReceiver;

/** The device-admin grant that gestures and buttons ask the system for. */
public class LockAdminReceiver extends DeviceAdminReceiver {
}
