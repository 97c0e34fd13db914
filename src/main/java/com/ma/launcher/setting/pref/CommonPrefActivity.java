package com.ma.launcher.setting.pref;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.malauncher.R;

/** Common settings: the notification toolbar and the way into security and privacy. */
public class CommonPrefActivity extends PreferenceActivity {
	/** Sent when the stored toolbar state changed elsewhere; the box then resyncs. */
	public static final String ACTION_TOOLBAR_CHANGED = "com.ma.launcher.ACTION_NOTIFICATION_TOOLBAR_CHANGED";
	CheckBoxPreference toggleCheckBox;
	private CommonPrefBroadcastReceiver receiver;

	public static void start(Context c) {
		c.startActivity(new Intent(c, CommonPrefActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_common);
		toggleCheckBox = (CheckBoxPreference) findPreference("notification_toolbar");
		toggleCheckBox.setOnPreferenceChangeListener(new CommonNotificationToolbarListener(this));
		findPreference("common_security").setOnPreferenceClickListener(new CommonPasswordClickListener(this));
		registerReceiver(receiver = new CommonPrefBroadcastReceiver(this), new IntentFilter(ACTION_TOOLBAR_CHANGED));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The security screen opens only after the pattern was confirmed (1102) or first created (1100).
		if (resultCode == RESULT_OK && (requestCode == 1102 || requestCode == 1100)) {
			startActivity(new Intent(this, CommonSecurityAndPrivacyPrefActivity.class));
		}
	}
}
