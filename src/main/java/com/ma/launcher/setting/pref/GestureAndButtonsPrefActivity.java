/*
 * Lets the user pick an action for each of six gestures and two buttons, with one box turning on
 * each group. A box stays on only while LockAdminReceiver is an active device admin. Turning a box
 * on goes through a dialog and the system's add-admin screen, and a RESULT_OK for request 3101 or
 * 3102 checks the gesture or button box; disabling removes the admin. updateGesturePreferences
 * derives each entry's enabled state from its group box and its summary from the stored action. A
 * delayed task is posted 500 ms after the screen returns.
 */
package com.ma.launcher.setting.pref;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ma.launcher.locker.LockAdminReceiver;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.SummaryFormatter;
import com.malauncher.R;

/** Gestures and buttons: an action for each gesture and button, once the system grants the feature (device admin). */
public class GestureAndButtonsPrefActivity extends PreferenceActivity {
	/** The six gesture entries, then the two button entries. */
	static final String[] ACTION_KEYS = {"gesture_swipe_up", "gesture_swipe_down", "gesture_pinch_in",
			"gesture_pinch_out", "gesture_double_tap", "gesture_two_finger_swipe", "button_home", "button_recents"};
	/**
	 * The group box for entries 0 to 5 of ACTION_KEYS; a 3101 result checks it.
	 */
	CheckBoxPreference gestureCheckBox;
	/**
	 * The group box for entries 6 and 7; a 3102 result checks it.
	 */
	CheckBoxPreference buttonCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_gesture_and_buttons);
		gestureCheckBox = (CheckBoxPreference) findPreference("gesture_enabled");
		gestureCheckBox.setOnPreferenceClickListener(new GestureButtonToggleListener(this));
		buttonCheckBox = (CheckBoxPreference) findPreference("buttons_enabled");
		buttonCheckBox.setOnPreferenceClickListener(new GestureAndButtonsToggleListener(this));
		// There is one listener per entry in ACTION_KEYS order, and the loop below pairs listener
		// i with key i, so both arrays must keep the same length.
		Preference.OnPreferenceClickListener[] listeners = {new GestureAndButtonsClickListener1(this),
				new GestureAndButtonsClickListener2(this), new GestureAndButtonsClickListener3(this),
				new GestureAndButtonsClickListener4(this), new GestureAndButtonsClickListener5(this),
				new GestureAndButtonsClickListener6(this), new GestureAndButtonsClickListener7(this),
				new GestureAndButtonsClickListener8(this)};
		for (int i = 0; i < ACTION_KEYS.length; i++) {
			findPreference(ACTION_KEYS[i]).setOnPreferenceClickListener(listeners[i]);
		}
		// At creation without an admin grant, both boxes end up unchecked and every entry
		// disabled.
		updateGesturePreferences();
	}

	private static ComponentName admin(Context c) {
		// This component identifies the launcher's admin, both in the enable request and in the
		// grant checks.
		return new ComponentName(c, LockAdminReceiver.class);
	}

	private static DevicePolicyManager policy(Context c) {
		return (DevicePolicyManager) c.getSystemService(DEVICE_POLICY_SERVICE);
	}

	void showEnableDialog(int code) {
		// The dialog only passes the code on to its OK listener; Cancel dismisses it without any
		// request.
		new AlertDialog.Builder(this).setTitle(R.string.gesture_enable_dialog_title)
				.setMessage(R.string.gesture_enable_dialog_msg)
				.setPositiveButton(R.string.ok, new GestureAndButtonsDialogClickListener(this, code))
				.setNegativeButton(R.string.cancel, null).show();
	}

	void startEnableRequest(GestureAndButtonsPrefActivity activity, int code) {
		// The pending flag is committed before the system screen opens, so it is already set when
		// the result comes back.
		LauncherSettings.setGestureFlag(activity, true);
		// The code given here comes back in onActivityResult, which handles only 3101 and 3102.
		activity.startActivityForResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
				.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin(activity))
				.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.gesture_enable_dialog_msg)), code);
	}

	void disableFeature(GestureAndButtonsPrefActivity activity) {
		// After the admin is removed, the refresh below sees no grant, so it unchecks both boxes
		// and disables every entry.
		policy(activity).removeActiveAdmin(admin(activity));
		updateGesturePreferences();
	}

	/** Boxes on only while the feature is granted; entries enabled by their box; summaries from the stored actions. */
	void updateGesturePreferences() {
		// The grant is asked of the system on each call and is not stored.
		boolean granted = policy(this).isAdminActive(admin(this));
		// A box stays checked only if it already was and the grant is active; this method never
		// checks a box.
		gestureCheckBox.setChecked(granted && gestureCheckBox.isChecked());
		buttonCheckBox.setChecked(granted && buttonCheckBox.isChecked());
		for (int i = 0; i < ACTION_KEYS.length; i++) {
			Preference p = findPreference(ACTION_KEYS[i]);
			// Indexes 0 to 5 follow the gesture box, and 6 and 7 follow the button box.
			p.setEnabled((i < 6 ? gestureCheckBox : buttonCheckBox).isChecked());
			// The summary comes from the action stored under the entry's own key, or "none" when
			// that key is unset.
			p.setSummary(SummaryFormatter.getActionSummary(this, LauncherSettings.prefs(this).getString(ACTION_KEYS[i], "none")));
		}
	}

	/** Back on the screen (also without a request's result) the boxes show the real grant state. */
	@Override
	protected void onResume() {
		super.onResume();
		// The task runs 500 ms later on a Handler bound to the main thread, which called onResume.
		new Handler().postDelayed(new GestureAndButtonsDelayedTask(this), 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two enable-request codes are handled, and any other result is ignored.
		if (requestCode == 3101 || requestCode == 3102) {
			// Only an OK result checks a box: 3101 checks the gesture box and 3102 the button box.
			if (resultCode == RESULT_OK) {
				(requestCode == 3101 ? gestureCheckBox : buttonCheckBox).setChecked(true);
			}
			// On return, onActivityResult runs just before onResume, so a handled result posts
			// this task and onResume posts another one.
			new Handler().postDelayed(new GestureAndButtonsDelayedTask(this), 500);
		}
	}
}
