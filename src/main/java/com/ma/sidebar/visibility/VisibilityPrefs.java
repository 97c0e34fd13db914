/*
 * Writes the visibility mode under the key OverlayVisibilityHandler reads at construction,
 * committing synchronously to the default shared preferences. Any value other than 1 or 2 is
 * stored as 0.
 */
package com.ma.sidebar.visibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class VisibilityPrefs {
    public static void saveVisibility(Context context, int visibility) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (visibility == 1) {
            edit.putInt(VISIBILITY_KEY, 1).commit();
        } else if (visibility == 2) {
            edit.putInt(VISIBILITY_KEY, 2).commit();
        } else {
            edit.putInt(VISIBILITY_KEY, 0).commit();
        }
    }
    private static final String VISIBILITY_KEY = "sp_key_visibility_on_launchers";
}
