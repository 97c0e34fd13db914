/*
 * Drives the launcher's settings screens under Robolectric on a 360x640 dp mdpi screen. One test
 * goes from a long-press on the first workspace page, through the edit-mode menu, to the settings
 * root, and opens every entry in turn. The other adds a database row for Mail, runs the desktop
 * reset from its settings screen, and checks the page the launcher rebuilds. Both tests start the
 * launcher through start, which waits on StartHarness.idleLoader. Both click preferences through
 * click, which idles the main looper afterwards so posted work has run before the next assertion.
 */
package com.welrovan.folder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.ma.launcher.setting.pref.DesktopScreenManagementPrefActivity;
import com.malauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings jobs that start from or end on the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsLauncherTest {
    /**
     * Finds the row whose preference key equals key in the screen's root adapter and clicks it by
     * position, as a tap on the list would. A key that matches no row clicks nothing, and the test
     * only notices through its later assertions.
     */
    private static void click(PreferenceActivity a, String key) {
        PreferenceScreen screen = a.getPreferenceScreen();
        ListAdapter ad = screen.getRootAdapter();
        for (int i = 0; i < ad.getCount(); i++)
            if (key.equals(((Preference) ad.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
        // Drains the tasks the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Launcher start() throws Exception {
        // setup() takes the activity through create, start and resume. The workspace is loaded in
        // the background, so the caller must still wait on idleLoader.
        Launcher l = Robolectric.buildActivity(Launcher.class).setup().get();
        StartHarness.idleLoader();
        return l;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rootOpensFromEditModeMenuAndEachEntryOpensItsScreen() throws Exception {
        Launcher l = start();
        // The long-press has to be consumed, meaning performLongClick returns true, before the
        // menu tab is looked up and clicked.
        assertTrue(Launcher.workspace.getChildAt(0).performLongClick());
        l.findViewById(R.id.editmode_tab_menu).performClick();
        // Lets the menu finish showing before its entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        l.findViewById(R.id.menu_app_layout3).performClick();
        // Robolectric records the started activity instead of launching it. Its intent is then
        // used to build LauncherSetting, so the root gets the same intent the menu sent.
        Intent i = shadowOf(l).getNextStartedActivity();
        LauncherSetting root = Robolectric.buildActivity(LauncherSetting.class, i).setup().get();
        String[] screens = {"CommonPrefActivity", "DesktopScreenManagementPrefActivity", "DrawerSortingPrefActivity",
                "GestureAndButtonsPrefActivity", "SidebarEverywherePrefActivity", "SidebarInLauncherPrefActivity",
                "SidebarInlauncherAndEverywherePrefActivity"};
        PreferenceScreen list = root.getPreferenceScreen();
        // The root must list exactly these seven entries, in this order, since entry n is expected
        // to open screens[n].
        assertEquals(screens.length, list.getPreferenceCount());
        for (int n = 0; n < screens.length; n++) {
            click(root, list.getPreference(n).getKey());
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent its own click started.
            Intent open = shadowOf(root).getNextStartedActivity();
            assertEquals("com.ma.launcher.setting.pref." + screens[n], open.getComponent().getClassName());
            // Loads the class named in the intent and builds it with that intent, which checks
            // that the screen actually sets up a preference screen.
            Class<PreferenceActivity> c = (Class<PreferenceActivity>) Class.forName(open.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(c, open).setup().get().getPreferenceScreen());
        }
    }

    @Test
    public void desktopResetPutsDefaultPagesBackOnTheLauncher() throws Exception {
        ComponentName mail = StartHarness.installApp("com.example.mail", "Mail");
        StartHarness.installApp("com.example.maps", "Maps");
        LauncherAppState.init(RuntimeEnvironment.getApplication());
        LauncherModel.addOrMoveItemInDatabase(RuntimeEnvironment.getApplication(),
                new AppInfo(mail, LauncherAppState.getInstance().getIconCache()), -100, 1, 2, 3);
        start();
        assertEquals(2, Launcher.workspace.getScreenCount());
        DesktopScreenManagementPrefActivity d = Robolectric.setupActivity(DesktopScreenManagementPrefActivity.class);
        // Clearing the result makes the next idleLoader wait for the reload that the reset
        // triggers. If the old result were left in place, it would return at once.
        Launcher.loaderResult = null;
        click(d, "desktop_screen_reset");
        StartHarness.idleLoader();
        // After the reset a single page holds the installed apps: Mail in cell (0, 0) and Maps in
        // cell (1, 0).
        assertEquals(1, Launcher.workspace.getScreenCount());
        CellLayout page = (CellLayout) Launcher.workspace.getChildAt(0);
        assertEquals("Mail", ((BubbleTextView) page.getChildAt(0, 0)).getText().toString());
        assertEquals("Maps", ((BubbleTextView) page.getChildAt(1, 0)).getText().toString());
    }
}
