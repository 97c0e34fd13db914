/*
 * Forwards each shared-preference change to the SwitchService it was built with, passing that
 * service, the preferences and the changed key.
 */
package com.ma.sidebar;

import android.content.SharedPreferences;

final class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SwitchService service;

    PrefsListener(SwitchService switchService) {
        service = switchService;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        service.onPreferenceChanged(service, prefs, key);
    }
}
