/*
 * Wires the security screen's entries to their click listeners and stores what the launched
 * screens return. Only RESULT_OK results are handled. Request 1100 shows the pattern-saved toast.
 * Requests 68 and 71 replace the locked-apps or guest-hidden-apps setting with the returned
 * component list.
 */
package com.ma.launcher.setting.pref;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

/** Security and privacy: lock pattern, locked apps, apps hidden in guest mode, private folder, kids zone. */
public class CommonSecurityAndPrivacyPrefActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_common_security);
		findPreference("pref_lock_pattern").setOnPreferenceClickListener(new CommonSecurityPatternClickListener(this));
		findPreference("pref_locked_apps").setOnPreferenceClickListener(new CommonSecurityChooseAppsClickListener(this));
		findPreference("pref_guest_hidden_apps").setOnPreferenceClickListener(new CommonSecurityHiddenAppsClickListener(this));
		CheckBoxPreference kidsZone = (CheckBoxPreference) findPreference("kids_zone");
		// The kids-zone listener receives the box itself as well as the activity.
		kidsZone.setOnPreferenceClickListener(new CommonKidsZoneClickListener(this, kidsZone));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result changes nothing, so the stored lists stay as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1100) {
			Toast.makeText(this, R.string.lock_pattern_saved, Toast.LENGTH_SHORT).show();
		} else if (requestCode == 68 || requestCode == 71) {
			StringBuilder apps = new StringBuilder();
			// Each returned component is flattened and followed by ';', the format the locked-apps
			// and guest-hidden getters describe. An empty list stores "", and the new string
			// replaces the previous value instead of merging with it.
			for (ComponentName cn : data.<ComponentName>getParcelableArrayListExtra("intent_key_apps")) {
				apps.append(cn.flattenToString()).append(';');
			}
			// Request 68 writes the locked apps and 71 the apps hidden in guest mode; both use the
			// string built above.
			if (requestCode == 68) {
				LauncherSettings.setLockedApps(this, apps.toString());
			} else {
				LauncherSettings.setGuestModeHiddenApps(this, apps.toString());
			}
		}
	}
}
