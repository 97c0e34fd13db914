package com.welrovan.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.ma.launcher.locker.ChooseLockPattern;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.TrackingLogger;
import com.ma.sidebar.NotificationToolbarService;
import com.ma.sidebar.SwitchService;
import com.malauncher.R;

import java.util.Arrays;

/** The root settings screen, listing every settings screen; also the helpers the screens' listeners call. */
public class LauncherSetting extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.launcher_setting);
	}

	public static void logPreferenceClick(Preference p) {
		TrackingLogger.logEvent("Setting", p.getKey());
	}

	public static void logPreferenceChange(Preference p, Object value) {
		TrackingLogger.logEvent(p.getKey(), String.valueOf(value));
	}

	/** Lets the user pick an action for the gesture or button {@code p}; stored under its key, shown as its summary. */
	public static void showGestureActionChooser(final Activity a, final Preference p) {
		final String[] values = a.getResources().getStringArray(R.array.gesture_action_values);
		final CharSequence[] entries = a.getResources().getTextArray(R.array.gesture_action_entries);
		int checked = Arrays.asList(values).indexOf(LauncherSettings.prefs(a).getString(p.getKey(), values[0]));
		new AlertDialog.Builder(a).setTitle(p.getTitle()).setSingleChoiceItems(entries, checked,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LauncherSettings.prefs(a).edit().putString(p.getKey(), values[which]).commit();
						p.setSummary(entries[which]);
						dialog.dismiss();
					}
				}).show();
	}

	public static void startCreatePattern(Activity a) {
		ChooseLockPattern.startForResult(a, 1100);
	}

	public static void setSidebarEnabled(Context c, boolean enabled) {
		LauncherSettings.setSwitchServiceEnabled(c, enabled);
		Intent service = new Intent(c, SwitchService.class);
		if (enabled) {
			c.startService(service);
		} else {
			c.stopService(service);
		}
		c.startService(new Intent(c, NotificationToolbarService.class));
	}

	/** Without the Google app the Google Now box goes back off: returns true then. */
	public static boolean checkSidebarGoogleNow(Context c, CheckBoxPreference box) {
		try {
			c.getPackageManager().getPackageInfo("com.google.android.googlequicksearchbox", 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			box.setChecked(false);
			Toast.makeText(c, R.string.setting_google_app_needed, Toast.LENGTH_LONG).show();
			c.sendBroadcast(new Intent("com.ma.launcher.LauncherSetting.ACTION_CHANGE_BY_SIDEBAR_GOOGLENOW")
					.setPackage(c.getPackageName()).putExtra("extra_boolean", false));
			return true;
		}
	}

	/** Shows the nested screen's dialog (the framework opens it on a click on the screen itself). */
	public static void openPreferenceScreen(PreferenceScreen screen) {
		Dialog d = screen.getDialog();
		if (d != null && !d.isShowing()) {
			d.show();
		}
	}
}
