/*
 * Applies screen brightness on a 0-255 scale. setBrightness also stores it in the system settings
 * when allowed. updateBrightness changes only the current window.
 */
package com.ma.slidingmenu;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public final class BrightnessHelper {
	/** Stores the system brightness (0-255, when allowed) and applies it to the window. */
	public static void setBrightness(int progress, Activity activity) {
		// A negative value never touches system settings. From Android M on, this also needs the
		// write-settings permission to be granted; without it only the window changes.
		if (progress >= 0 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity))) {
			ContentResolver cr = activity.getContentResolver();
			// Switches to manual mode first, so automatic brightness doesn't override the stored
			// level.
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, progress);
		}
		// Runs in every case, so the window follows the value even when the system write was
		// skipped.
		updateBrightness(progress, activity);
	}

	/** Window brightness only; -1 gives back the system's. */
	public static void updateBrightness(int progress, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0-255 onto the window's 0-1 range; for example, 128 gives about 0.502.
		lp.screenBrightness = progress < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: progress / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
