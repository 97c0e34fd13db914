/*
 * Robolectric tests that drive the launcher's preference screens as a user would and check what
 * lands in LauncherSettings, started services, notifications and started activities. Helpers find
 * an entry by key in a screen's root adapter and click it, pick an item in the dialog that opens,
 * tap pattern dots and register fake launcher apps. The main looper is idled after each step so
 * posted work has run. Activities are built from the captured intents and their results fed back
 * with receiveResult, so each flow is followed across activities.
 */
package com.ma.launcher.setting.pref;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ma.draggablegridviewpager.DraggableGridViewPagerTestActivity;
import com.ma.launcher.locker.ChooseLockPattern;
import com.ma.launcher.locker.LockAdminReceiver;
import com.ma.launcher.locker.UnlockPatternActivity;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.AppListUtil;
import com.ma.sidebar.NotificationToolbarService;
import com.welrovan.folder.ChoseAppsActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs everything queued on the main looper, so handlers and dialogs posted by a click
        // have taken effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(PreferenceActivity a, String key) {
        PreferenceScreen screen = a.getPreferenceScreen();
        // Entries are found by key through adapter positions, since onItemClick takes a position;
        // a key missing from the screen is not clicked and raises no error.
        ListAdapter ad = screen.getRootAdapter();
        for (int i = 0; i < ad.getCount(); i++)
            if (key.equals(((Preference) ad.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
        idle();
    }

    /** Picks entry {@code index} in the dialog the preference opened. */
    private static void choose(PreferenceActivity a, String key, int index) {
        click(a, key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        idle();
    }

    private static ShadowActivity.IntentForResult next(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Taps the dots of the pattern pad, then its OK button. */
    private static void draw(Activity a, int... dots) {
        // The pad layout must hold the dot grid as its second child, with dots at positions 0 to 8
        // and the OK button at 9.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup grid = (ViewGroup) root.getChildAt(1);
        for (int d : dots) grid.getChildAt(d).performClick();
        grid.getChildAt(9).performClick();
    }

    private ComponentName install(String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.nonLocalizedLabel = label;
        // Each app answers the launcher intent, and the AppListUtil cache is cleared so the next
        // app list includes it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        AppListUtil.clearCache();
        return new ComponentName(pkg, pkg + ".Main");
    }

    @Test
    public void toolbarSwitchReachesTheServiceAndBroadcastResyncsTheBox() {
        CommonPrefActivity a = Robolectric.setupActivity(CommonPrefActivity.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each click flips the switch: 8 goes with turning on (one notification), 9 with turning
        // off (none), then on again, so the loop ends with the toolbar shown.
        for (int op : new int[]{8, 9, 8}) {
            click(a, "notification_toolbar");
            assertEquals(op == 8, LauncherSettings.isNotificationToolbarEnabled(a));
            Intent i = shadowOf(app).getNextStartedService();
            assertEquals(op, i.getIntExtra("extra_tools_notify_operation", 0));
            // The started intent must resolve to NotificationToolbarService, which is then run by
            // hand with that intent.
            assertEquals(NotificationToolbarService.class.getName(),
                    app.getPackageManager().resolveService(i, 0).serviceInfo.name);
            Robolectric.buildService(NotificationToolbarService.class, i).create().startCommand(0, 1);
            assertEquals(op == 8 ? 1 : 0, shadowOf(nm).getAllNotifications().size());
        }
        // The toolbar's remote views are inflated and their last button clicked. That starts the
        // service again, which must remove the notification, clear the setting and, once idled,
        // leave the box unchecked.
        ViewGroup bar = (ViewGroup) shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Robolectric.buildService(NotificationToolbarService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertFalse(a.toggleCheckBox.isChecked());
        assertFalse(LauncherSettings.isNotificationToolbarEnabled(a));
    }

    @Test
    public void securityScreenOpensOnlyAfterANewOrRightPattern() {
        CommonPrefActivity a = Robolectric.setupActivity(CommonPrefActivity.class);
        click(a, "common_security");
        ShadowActivity.IntentForResult create = next(a);
        // With no pattern stored, the security entry asks for one with request code 1100.
        assertEquals(1100, create.requestCode);
        ChooseLockPattern c = Robolectric.buildActivity(ChooseLockPattern.class, create.intent).setup().get();
        // A three-dot draw, then a confirmation that differs (0-4-8-7 after 0-4-8-5), must store
        // nothing. Two equal draws then store the dots joined by dashes and finish.
        draw(c, 0, 1, 2);
        draw(c, 0, 4, 8, 5);
        draw(c, 0, 4, 8, 7);
        assertNull(LauncherSettings.getLockPattern(a));
        draw(c, 0, 4, 8, 5);
        draw(c, 0, 4, 8, 5);
        assertTrue(c.isFinishing());
        assertEquals("0-4-8-5", LauncherSettings.getLockPattern(a));
        // Feeding back the chooser's result code must make the settings screen open the security
        // screen.
        shadowOf(a).receiveResult(create.intent, shadowOf(c).getResultCode(), null);
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(), target(next(a).intent));

        click(a, "common_security");
        ShadowActivity.IntentForResult unlock = next(a);
        // Once a pattern exists, the same entry asks to unlock instead, with request code 1102.
        assertEquals(1102, unlock.requestCode);
        UnlockPatternActivity u = Robolectric.buildActivity(UnlockPatternActivity.class, unlock.intent).setup().get();
        // A wrong pattern keeps the unlock screen open, and a cancelled result must start nothing.
        draw(u, 0, 4, 8);
        assertFalse(u.isFinishing());
        shadowOf(a).receiveResult(unlock.intent, Activity.RESULT_CANCELED, null);
        assertNull(next(a));
        draw(u, 0, 4, 8, 5);
        assertTrue(u.isFinishing());
        shadowOf(a).receiveResult(unlock.intent, shadowOf(u).getResultCode(), null);
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(), target(next(a).intent));
    }

    @Test
    public void securityScreenStoresPatternAppListsAndLogsKidsZone() {
        ComponentName mail = install("com.example.mail", "Mail"), maps = install("com.example.maps", "Maps");
        CommonSecurityAndPrivacyPrefActivity s = Robolectric.setupActivity(CommonSecurityAndPrivacyPrefActivity.class);
        click(s, "pref_lock_pattern");
        ShadowActivity.IntentForResult create = next(s);
        assertEquals(1100, create.requestCode);
        ChooseLockPattern c = Robolectric.buildActivity(ChooseLockPattern.class, create.intent).setup().get();
        // The stored string keeps the order in which the dots were drawn.
        draw(c, 2, 1, 0, 3);
        draw(c, 2, 1, 0, 3);
        assertEquals("2-1-0-3", LauncherSettings.getLockPattern(s));

        // Mail starts locked; entries are flattened component names, each followed by a semicolon.
        LauncherSettings.setLockedApps(s, mail.flattenToString() + ";");
        String[] keys = {"pref_locked_apps", "pref_guest_hidden_apps"};
        for (int k = 0; k < 2; k++) {
            click(s, keys[k]);
            ShadowActivity.IntentForResult r = next(s);
            // The locked list uses request code 68 and the guest list 71. In each chooser row 0 is
            // mail and row 1 maps, and mail is checked only in the locked list.
            assertEquals(k == 0 ? 68 : 71, r.requestCode);
            ChoseAppsActivity chooser = Robolectric.buildActivity(ChoseAppsActivity.class, r.intent).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
            AbsListView list = (AbsListView) root.getChildAt(0);
            assertEquals(Arrays.asList(k == 0, false), Arrays.asList(list.isItemChecked(0), list.isItemChecked(1)));
            list.setItemChecked(1, true);
            // Maps is checked and the chooser's second child, its confirm button, is clicked; the
            // result intent is then fed back.
            root.getChildAt(1).performClick();
            shadowOf(s).receiveResult(r.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        }
        String both = mail.flattenToString() + ";" + maps.flattenToString() + ";";
        // The locked list keeps mail and appends maps; the guest list, which had nothing checked,
        // holds only maps.
        assertEquals(both, LauncherSettings.getLockedApps(s));
        assertEquals(maps.flattenToString() + ";", LauncherSettings.getGuestModeHiddenApps(s));

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ShadowLog.stream = new PrintStream(log, true);
        click(s, "kids_zone");
        click(s, "kids_zone");
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one counts every
        // occurrence; two clicks must log enabling exactly once.
        assertEquals(1, log.toString().split("KidsZone/enableKidsZone", -1).length - 1);
    }

    @Test
    public void desktopOptionBoxSwitchesTheOtherOptionOff() {
        // With the option setting on, turning on screen looping must turn the option off, both in
        // preferences and in its checkbox.
        LauncherSettings.setDesktopScreenOption(app, true);
        DesktopScreenManagementPrefActivity d = Robolectric.setupActivity(DesktopScreenManagementPrefActivity.class);
        click(d, "desktop_screen_loop");
        assertFalse(LauncherSettings.prefs(d).getBoolean("desktop_screen_option", true));
        assertFalse(((android.preference.CheckBoxPreference) d.findPreference("desktop_screen_option")).isChecked());
    }

    @Test
    public void drawerStyleSortModesAndTransition() {
        ComponentName mail = install("com.example.mail", "Mail"), maps = install("com.example.maps", "Maps");
        ActivityController<DrawerSortingPrefActivity> ctl = Robolectric.buildActivity(DrawerSortingPrefActivity.class).setup();
        DrawerSortingPrefActivity d = ctl.get();
        // Entry 1 of the style list stores 1 and shows List as the summary.
        choose(d, "drawer_style", 1);
        assertEquals("List", d.findPreference("drawer_style").getSummary().toString());
        assertEquals(1, LauncherSettings.getDrawerStyle(d));

        choose(d, "drawer_sort_mode", 1);
        // Sort mode 1 disables the sort option box and mode 0 enables it again.
        assertFalse(d.sortOptionCheckBox.isEnabled());
        choose(d, "drawer_sort_mode", 0);
        assertTrue(d.sortOptionCheckBox.isEnabled());
        choose(d, "drawer_sort_mode", 3);
        // Mode 3 opens the custom order editor without storing 3 yet, so the stored mode is still
        // 0.
        assertEquals("0", LauncherSettings.prefs(d).getString("drawer_sort_mode", null));
        Intent editor = shadowOf(d).getNextStartedActivity();
        assertEquals(DraggableGridViewPagerTestActivity.class.getName(), target(editor));
        DraggableGridViewPagerTestActivity g = Robolectric.buildActivity(DraggableGridViewPagerTestActivity.class, editor).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        // The editor lists mail first and maps second.
        assertEquals("Maps", grid.getAdapter().getItem(1).toString());
        long t = SystemClock.uptimeMillis(); // long press on Maps, move onto Mail, lift
        // A press held for a second on the maps cell becomes a long press. Moving to x 5, over
        // mail, and lifting there puts maps first.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, grid.getChildAt(1).getX() + 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // The confirm button finishes the editor and stores the new order. A pause and resume must
        // then show mode 3 with the option box disabled.
        root.getChildAt(1).performClick();
        assertTrue(g.isFinishing());
        assertEquals(maps.flattenToString() + ";" + mail.flattenToString() + ";", LauncherSettings.getDrawerCustomOrder(d));
        ctl.pause().resume();
        assertEquals(3, d.sortMode);
        assertFalse(d.sortOptionCheckBox.isEnabled());

        choose(d, "drawer_transition", 0);
        // Transition 0 stores opaque white as the drawer background and shows Zoom; transition 1
        // stores opaque black.
        assertEquals(0xFFFFFFFF, LauncherSettings.prefs(d).getInt("drawer_background_color", 0));
        assertEquals("Zoom", d.findPreference("drawer_transition").getSummary().toString());
        choose(d, "drawer_transition", 1);
        assertEquals(0xFF000000, LauncherSettings.prefs(d).getInt("drawer_background_color", 0));
    }

    @Test
    public void gestureBoxGoesOffOnReturnAfterTheGrantWasRemoved() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, LockAdminReceiver.class);
        // With the admin active and the setting on, the box starts checked. After the admin is
        // removed, resuming the screen and running its delayed work must uncheck it.
        shadowOf(dpm).setActiveAdmin(admin);
        LauncherSettings.prefs(app).edit().putBoolean("gesture_enabled", true).commit();
        ActivityController<GestureAndButtonsPrefActivity> ctl = Robolectric.buildActivity(GestureAndButtonsPrefActivity.class).setup();
        assertTrue(ctl.get().gestureCheckBox.isChecked());
        dpm.removeActiveAdmin(admin);
        ctl.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ctl.get().gestureCheckBox.isChecked());
    }

    @Test
    public void gesturesNeedTheGrantThenActionsAreStoredAndShown() {
        ActivityController<GestureAndButtonsPrefActivity> ctl = Robolectric.buildActivity(GestureAndButtonsPrefActivity.class).setup();
        GestureAndButtonsPrefActivity g = ctl.get();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, LockAdminReceiver.class);
        // The action entries stay disabled until gestures are on.
        assertFalse(g.findPreference("gesture_swipe_up").isEnabled());
        click(g, "gesture_enabled");
        // The click leaves the box unchecked and shows a confirm dialog; its positive button
        // requests device admin with code 3101.
        assertFalse(g.gestureCheckBox.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult req = next(g);
        assertEquals(3101, req.requestCode);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, req.intent.getAction());
        // The gesture flag is set while the admin request is pending and cleared after the result
        // and a second of delayed work.
        assertTrue(LauncherSettings.getGestureFlag(g));
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(g).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertTrue(g.gestureCheckBox.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LauncherSettings.getGestureFlag(g));
        assertTrue(g.findPreference("gesture_swipe_up").isEnabled());
        // Button actions stay disabled until buttons are turned on through the same dialog flow,
        // with request code 3102.
        assertFalse(g.findPreference("button_home").isEnabled());
        click(g, "buttons_enabled");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        req = next(g);
        assertEquals(3102, req.requestCode);
        shadowOf(g).receiveResult(req.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Item 1 of every action list stores drawer and shows its label as the summary.
        for (String key : GestureAndButtonsPrefActivity.ACTION_KEYS) {
            choose(g, key, 1);
            assertEquals("drawer", LauncherSettings.prefs(g).getString(key, null));
            assertEquals("Open app drawer", g.findPreference(key).getSummary().toString());
        }
        click(g, "gesture_enabled");
        // Turning gestures off keeps the admin while buttons are still on; turning buttons off too
        // removes it.
        assertTrue(dpm.isAdminActive(admin));
        click(g, "buttons_enabled");
        assertFalse(dpm.isAdminActive(admin));
    }
}
