/*
 * Robolectric tests for the sidebar preference screens. Entries are clicked by key through a
 * screen's root adapter, and list entries are picked from the dialog that opens. The tests then
 * check stored values, preview views, dialogs, broadcasts and toasts. The main looper is idled
 * after each step so posted work has run.
 */
package com.ma.launcher.setting.pref;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.sidebar.SidebarSettings;
import com.ma.sidebar.ui.SidebarPanel;
import com.malauncher.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SidebarPrefTest {
    private static void click(PreferenceScreen screen, String key) {
        ListAdapter ad = screen.getRootAdapter();
        for (int i = 0; i < ad.getCount(); i++)
            if (key.equals(((Preference) ad.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks entry {@code index} in the list preference's dialog. */
    private static void choose(PreferenceScreen screen, String key, int index) {
        click(screen, key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void combinedScreenStoresOpacityRecoloursPreviewAndOpensPanels() {
        // Clearing the shared SidebarSettings instance makes the screen start from fresh settings,
        // not those left by an earlier test.
        SidebarSettings.instance = null;
        SidebarInlauncherAndEverywherePrefActivity a =
                Robolectric.setupActivity(SidebarInlauncherAndEverywherePrefActivity.class);
        PreferenceScreen root = a.getPreferenceScreen();
        // Transparency sets opacity 0 in both the settings and the preview.
        click(root, "sidebar_transparent");
        assertEquals(0, LauncherSettings.getSidebarBackgroundAlpha(a));
        assertEquals(0, a.alphaPreview.alpha);
        // Picking an opacity unchecks transparency. Turning transparency on and off again then
        // gives 30, not the 50 picked before.
        choose(root, "sidebar_alpha", 3); // "50"
        assertEquals(50, LauncherSettings.getSidebarBackgroundAlpha(a));
        assertFalse(a.transparentCheckBox.isChecked());
        click(root, "sidebar_transparent");
        click(root, "sidebar_transparent");
        assertEquals(30, LauncherSettings.getSidebarBackgroundAlpha(a));
        assertEquals(30, a.alphaPreview.alpha);

        click(root, "sidebar_preview");
        // Preview opens a SidebarPanel dialog, which the activity keeps as sidebarPanel.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SidebarPanel);
        assertTrue(a.sidebarPanel.isShowing());

        PreferenceScreen nested = (PreferenceScreen) a.findPreference("sidebar_in_launcher_screen");
        click(root, "sidebar_in_launcher_screen");
        // The nested screen shows as its own dialog, and its mode list is clicked through that
        // screen's adapter.
        assertTrue(nested.getDialog().isShowing());
        int full = a.getResources().getColor(R.color.sidebar_background_color_full_screen);
        int notFull = a.getResources().getColor(R.color.sidebar_background_color_not_full_screen);
        assertEquals(full, a.backgroundPreview.color);
        choose(nested, "sidebar_background_mode", 1);
        assertEquals(notFull, a.backgroundPreview.color);
        // The preview colour is reset by hand. Choosing the mode already set must leave it
        // untouched, so only a change of mode recolours.
        a.backgroundPreview.color = full;
        choose(nested, "sidebar_background_mode", 1); // same mode again: no recolour
        assertEquals(full, a.backgroundPreview.color);
    }

    @Test
    public void everywhereScreenStoresOpacityAndShowsPreview() {
        SidebarSettings.instance = null;
        SidebarEverywherePrefActivity a = Robolectric.setupActivity(SidebarEverywherePrefActivity.class);
        choose(a.getPreferenceScreen(), "sidebar_alpha", 4); // "70"
        assertEquals(70, LauncherSettings.getSidebarBackgroundAlpha(a));
        click(a.getPreferenceScreen(), "sidebar_preview");
        assertTrue(a.sidebarPanel.isShowing());
    }

    @Test
    public void googleNowBoxBroadcastsStoresAndRevertsWithoutGoogleApp() {
        SidebarInLauncherPrefActivity a = Robolectric.setupActivity(SidebarInLauncherPrefActivity.class);
        // With no Google search app installed, the box first broadcasts true and then reverts: a
        // last broadcast of false, the box and preference off, and a toast.
        click(a.getPreferenceScreen(), "sidebar_google_now");
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        assertEquals("com.ma.launcher.LauncherSetting.ACTION_CHANGE_BY_SIDEBAR_GOOGLENOW", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("extra_boolean", false));
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("extra_boolean", true));
        assertFalse(((android.preference.CheckBoxPreference) a.findPreference("sidebar_google_now")).isChecked());
        assertFalse(a.getPreferenceScreen().getSharedPreferences().getBoolean("sidebar_google_now", true));
        assertNotNull(ShadowToast.getLatestToast());

        PackageInfo google = new PackageInfo();
        google.packageName = "com.google.android.googlequicksearchbox";
        // Once that package is installed, the same box on the combined screen's nested page stays
        // on and its last broadcast is true.
        shadowOf(a.getPackageManager()).installPackage(google);
        SidebarInlauncherAndEverywherePrefActivity b = Robolectric.setupActivity(SidebarInlauncherAndEverywherePrefActivity.class);
        click((PreferenceScreen) b.findPreference("sidebar_in_launcher_screen"), "sidebar_google_now");
        sent = shadowOf(a.getApplication()).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("extra_boolean", false));
        assertTrue(LauncherSettings.prefs(b).getBoolean("sidebar_google_now", false));
    }
}
