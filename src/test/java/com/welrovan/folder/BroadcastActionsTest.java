/*
 * Sends the Launcher's broadcast actions to a running Launcher and checks the effect on the
 * workspace, the drawer, the favourites table, the stored settings and the activities started.
 * Each test installs three apps through StartHarness, clears the AppListUtil cache, then calls
 * start, which builds the Launcher and waits for its loader. send idles the main looper after each
 * broadcast so receivers run before the assertions. Several results are read from static Launcher
 * and LauncherModel state, and the fixed 360×640 dp mdpi configuration keeps cell positions and
 * pixel reads stable.
 */
package com.welrovan.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ma.ad.BatMobiAdService;
import com.ma.launcher.hide.ChoseCustomItemActivity;
import com.ma.launcher.locker.UnlockPatternActivity;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.setting.pref.CommonPrefActivity;
import com.ma.launcher.util.AppListUtil;
import com.ma.loscreenshot.HidenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The launcher's broadcast actions, sent to a running Launcher as another app or the system would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BroadcastActionsTest {
    private Application app;
    private ComponentName mail, maps, notes;
    private ActivityController<Launcher> controller;
    private Launcher l;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        mail = StartHarness.installApp("com.example.mail", "Mail");
        maps = StartHarness.installApp("com.example.maps", "Maps");
        notes = StartHarness.installApp("com.example.notes", "Notes");
        // The cache is cleared after the installs, so app lists built afterwards include the three
        // apps.
        AppListUtil.clearCache();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        l = controller.get();
        // Workspace pages and icons exist only after the loader finishes, so tests must not touch
        // them before this call.
        StartHarness.idleLoader();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Under Robolectric's paused main looper, sendBroadcast only queues delivery; idling runs
        // the receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Throws IndexOutOfBoundsException when nothing has been broadcast yet.
        return sent.get(sent.size() - 1).getAction();
    }

    private static Intent act(String action) {
        // Prefixes the action, for example act("ACTION_ALL_APPS") gives
        // "com.ma.launcher.ACTION_ALL_APPS".
        return new Intent("com.ma.launcher." + action);
    }

    private static ArrayList<ComponentName> list(ComponentName... cns) {
        // Returns a mutable ArrayList, because putParcelableArrayListExtra takes an ArrayList.
        return new ArrayList<ComponentName>(Arrays.asList(cns));
    }

    private View icon(Object tag) {
        // Searches workspace page 0 only. A child matches when its tag is the same object, or an
        // AppInfo whose component equals tag. Returns null when nothing matches.
        ViewGroup page = (ViewGroup) Launcher.workspace.getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            Object t = page.getChildAt(i).getTag();
            if (t == tag || t instanceof AppInfo && tag.equals(((AppInfo) t).intent.getComponent())) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    /** The saved "container,cellX,cellY" of the item. */
    private static String cell(ItemInfo item) {
        // Reads the row by _id from the favorites table, so it checks what was saved rather than
        // in-memory state. The assert fails when no row exists.
        android.database.Cursor c = LauncherAppState.getLauncherProvider().getReadableDatabase().rawQuery(
                "SELECT container, cellX, cellY FROM favorites WHERE _id = ?", new String[]{"" + item.id});
        assertTrue(c.moveToFirst());
        return c.getInt(0) + "," + c.getInt(1) + "," + c.getInt(2);
    }

    @Test
    public void drawerFolderIsSavedInTwoThenThreeColumns() throws Exception {
        start();
        send(act("ACTION_DRAWER_ADD_FOLDER_EVENT").putParcelableArrayListExtra("intent_key_apps", list(mail, maps))
                .putExtra("intent_key_title", "Two"));
        // The second folder repeats each app twice, six entries in all, and also asks for the
        // drawer to be refreshed.
        send(act("ACTION_DRAWER_ADD_FOLDER_EVENT").putParcelableArrayListExtra("intent_key_apps",
                list(mail, maps, notes, mail, maps, notes)).putExtra("intent_key_title", "Six")
                .putExtra("extra_refresh_allapps_view", true));
        FolderInfo two = null, six = null;
        // When several folders share a title, the last one seen wins.
        for (FolderInfo fi : LauncherModel.folders.values()) {
            two = "Two".equals(fi.title) ? fi : two;
            six = "Six".equals(fi.title) ? fi : six;
        }
        assertEquals("-102,0,0", cell(two));
        // Folder contents are saved with the folder's id as container. Item 4 of six in three
        // columns lands at x = 4 % 3 = 1, y = 4 / 3 = 1.
        assertEquals(two.id + ",0,1", cell(two.contents.get(1)));
        assertEquals(6, six.contents.size());
        assertEquals(six.id + ",1,1", cell(six.contents.get(4)));
        // Drawer page 0 holds exactly two cells, with a FolderIcon first.
        ViewGroup grid = ((AppsPageBase) l.appsCustomizeContent.getPageAt(0)).getGridContainer();
        assertEquals(2, grid.getChildCount());
        assertTrue(grid.getChildAt(0) instanceof FolderIcon);
    }

    @Test
    public void favouriteAppsChooserResultGoesToSidebar() throws Exception {
        start();
        // The extra lists flattened components each ending in ';'. Here it preselects only maps in
        // the chooser, which opens for result 51.
        send(act("ACTION_TOUCHER_ADD_FAVORITE_APPS").putExtra("extra_toucher_add_favorite_apps_strings",
                maps.flattenToString() + ";"));
        ShadowActivity.IntentForResult r = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(51, r.requestCode);
        ChoseAppsActivity c = Robolectric.buildActivity(ChoseAppsActivity.class, r.intent).setup().get();
        // The chooser lists all three apps in install order, so row 1 is maps and row 2 is notes.
        assertEquals(list(mail, maps, notes), c.apps);
        assertFalse(c.list.isItemChecked(0));
        assertTrue(c.list.isItemChecked(1));
        c.list.setItemChecked(2, true);
        c.onClick(null);
        // The chooser's own result code and intent are handed back to the Launcher, which stores
        // the checked apps in list order.
        shadowOf(l).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals(maps.flattenToString() + ";" + notes.flattenToString() + ";", LauncherSettings.getSidebarFavoriteApps(l));
    }

    @Test
    public void brightnessFollowsValueAndMinusOneGivesBackDefault() throws Exception {
        start();
        // Progress 51 sets the window brightness to 51 / 255 = 0.2 and the system setting to 51.
        send(act("ACTION_TOUCHER_CHANGE_BRIGHTNESS").putExtra("extra_change_brightness_progress", 51));
        assertEquals(0.2f, l.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51, Settings.System.getInt(l.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // This action resets the window to BRIGHTNESS_OVERRIDE_NONE, which is -1, and leaves the
        // system setting at 51.
        send(act("ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS"));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, l.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(51, Settings.System.getInt(l.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void hideAppsChangeUpdatesListedFoldersAndSkipsUnknownId() throws Exception {
        start();
        FolderIcon icon = l.addFolder((CellLayout) Launcher.workspace.getChildAt(0), 0, 3, 3);
        icon.addItem(new AppInfo(mail, l.iconCache));
        FolderInfo fi = icon.getFolderInfo();
        ArrayList<ArrayList<ComponentName>> contents = new ArrayList<ArrayList<ComponentName>>();
        // Contents are matched to ids by position: 999 gets the empty list and is skipped, while
        // the real folder gets maps then notes.
        contents.add(list());
        contents.add(list(maps, notes));
        send(act("ACTION_HIDE_APPS_CHANGE")
                .putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", new ArrayList<Integer>(Arrays.asList(999, (int) fi.id)))
                .putParcelableArrayListExtra("extra_hide_apps_change_folder_contents", (ArrayList) contents));
        assertEquals(notes, fi.contents.get(1).intent.getComponent());
        assertEquals(2, icon.getFolder().getItemCount());
        assertEquals(fi.id + ",1,0", cell(fi.contents.get(1)));
    }

    @Test
    public void wallpaperChangeResetsStoredColour() throws Exception {
        start();
        // A wallpaper change replaces the stored colour with 0xFFFFFF.
        LauncherSettings.setWallpaperColor(l, 0xFF0000);
        send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        assertEquals(0xFFFFFF, LauncherSettings.getWallpaperColor(l));
    }

    @Test
    public void gestureCoverWidgetsOfProviderAreReleased() throws Exception {
        start();
        // Entries have the form "component:id;". The provider a/a.W owns ids 5 and 7, so both
        // leave the string and the id list, and only 6 remains.
        LauncherSettings.prefs(l).edit().putString("KEY_GESTURE_WIDGET_CN_ID", "a/a.W:5;b/b.X:6;a/a.W:7;").commit();
        l.gestureWidgetIds.addAll(Arrays.asList(5, 6, 7));
        send(act("ACTION_GESTURE_COVER_WIDGET_EVENT").putExtra("extra_widget_componentname", new ComponentName("a", "a.W")));
        assertEquals("b/b.X:6;", LauncherSettings.prefs(l).getString("KEY_GESTURE_WIDGET_CN_ID", null));
        assertEquals(Arrays.asList(6), l.gestureWidgetIds);
    }

    @Test
    public void customWidgetIsPlacedOrItsPackageOpened() throws Exception {
        AppWidgetProviderInfo p = new AppWidgetProviderInfo();
        p.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(p);
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        start();
        // With binding allowed, the widget is placed at cell (1, 2) of screen 0 and saved there,
        // and no activity is started. An unknown provider instead opens the market details page
        // for its package.
        send(act("ACTION_ADD_CUSTOM_WIDGET_EVENT").putExtra("extra_widget_componentname", p.provider)
                .putExtra("extra_widget_screen", 0L).putExtra("extra_widget_cell", new int[]{1, 2})
                .putExtra("extra_widget_span", new int[]{2, 1}));
        View v = ((CellLayout) Launcher.workspace.getChildAt(0)).getChildAt(1, 2);
        LauncherAppWidgetInfo wi = (LauncherAppWidgetInfo) v.getTag();
        assertEquals(p.provider, wi.providerName);
        assertEquals("-100,1,2", cell(wi));
        assertNull(shadowOf(l).getNextStartedActivity());
        send(act("ACTION_ADD_CUSTOM_WIDGET_EVENT").putExtra("extra_widget_componentname", new ComponentName("com.other", "com.other.W")));
        assertEquals(Uri.parse("market://details?id=com.other"), shadowOf(l).getNextStartedActivity().getData());
    }

    @Test
    public void screenshotOfHomeOverWallpaperIsSavedAndProgressDismissed() throws Exception {
        start();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        send(act("ACTION_SCREEN_SHOT_MYACTIVITY_EVENT"));
        // Advancing the clock by 500 ms lets delayed capture work run before the file is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HidenActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        File[] shots = dir.listFiles();
        // Exactly one file must exist, so leftovers in the Screenshots directory would break the
        // check.
        assertEquals(1, shots.length);
        byte[] png = java.nio.file.Files.readAllBytes(shots[0].toPath());
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(l.getWindow().getDecorView().getWidth(), b.getWidth());
        assertEquals(0xFF3F51B5, b.getPixel(5, b.getHeight() / 2));
        // The last broadcast sent is the dismissal of the progress bar.
        assertEquals("com.ma.loscreenshot.ACTION_PROGRESSBAR_DISMISS", lastBroadcast());
    }

    @Test
    public void themeIsStoredAndKidZoneSetAndCleared() throws Exception {
        start();
        send(act("ACTION_APPLY_THEME").putExtra("EXTRA_THEME_PKG", "com.theme.blue").putExtra("EXTRA_THEME_NAME", "Blue"));
        assertEquals("com.theme.blue", LauncherSettings.prefs(l).getString("theme_package", null));
        assertEquals("Blue", LauncherSettings.prefs(l).getString("theme_name", null));
        // Maps is hidden in guest mode, so starting the kid zone removes it from drawer page 0 and
        // finishing restores it.
        LauncherSettings.setGuestModeHiddenApps(l, maps.flattenToString() + ";");
        send(act("ACTION_KIDZONE_ACTIVITY"));
        assertTrue(l.kidZoneActive);
        assertEquals("[Mail, Notes]", FoldersTest.drawerPage(l, 0).toString());
        send(act("ACTION_KIDZONE_FINISH"));
        assertFalse(l.kidZoneActive);
        assertEquals("[Mail, Maps, Notes]", FoldersTest.drawerPage(l, 0).toString());
    }

    @Test
    public void unlockGuestModeAsksForPasswordOrOpensSettings() throws Exception {
        start();
        send(act("ACTION_UNLOCK_GUEST_MODE"));
        // Without a stored lock, the action starts a home intent, and the dialog's positive button
        // opens CommonPrefActivity.
        assertTrue(shadowOf(l).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonPrefActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        LauncherSettings.setLockPattern(l, "0-1-2-5");
        l.kidZoneActive = true;
        send(act("ACTION_UNLOCK_GUEST_MODE"));
        // With a pattern stored and the kid zone active, the unlock screen opens for result 1106,
        // and a cancelled result keeps the kid zone on.
        ShadowActivity.IntentForResult r = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(1106, r.requestCode);
        assertEquals(UnlockPatternActivity.class.getName(), r.intent.getComponent().getClassName());
        shadowOf(l).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertTrue(l.kidZoneActive);
        UnlockPatternActivity u = Robolectric.buildActivity(UnlockPatternActivity.class, r.intent).setup().get();
        // The views tagged 0, 1, 2, 5 and 9 are tapped in that order, and the result passed back
        // ends the kid zone.
        for (int t : new int[]{0, 1, 2, 5, 9}) {
            u.getWindow().getDecorView().findViewWithTag(t).performClick();
        }
        shadowOf(l).receiveResult(r.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertFalse(l.kidZoneActive);
        LauncherSettings.prefs(l).edit().putBoolean("lock_is_pattern", false).commit();
        send(act("ACTION_UNLOCK_GUEST_MODE"));
        // With lock_is_pattern false, the unlock screen is requested with code 1105 instead.
        assertEquals(1105, shadowOf(l).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void homeViewHiddenUntilResumeAndBatterySaverOpens() throws Exception {
        start();
        send(act("ACTION_HIDE_LAUNCHER_VIEW"));
        // The view hidden by the broadcast becomes visible again once the Launcher resumes.
        assertEquals(View.INVISIBLE, l.launcherView.getVisibility());
        controller.pause().resume();
        assertEquals(View.VISIBLE, l.launcherView.getVisibility());
        send(act("ACTION_ACTIVITY_BATTERY_SAVER"));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(l).getNextStartedActivity().getAction());
    }

    @Test
    public void unreadBadgesShowStoredCounts() throws Exception {
        ComponentName dialer = StartHarness.installApp("com.example.dialer", "Phone");
        ComponentName sms = StartHarness.installApp("com.example.sms", "Messages");
        // These filters make dialer the handler of ACTION_DIAL and sms the handler of smsto
        // SENDTO. The missed-call and SMS counts attach to those icons.
        IntentFilter f = new IntentFilter(Intent.ACTION_DIAL);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, f);
        f = new IntentFilter(Intent.ACTION_SENDTO);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, f);
        start();
        // Stored counts are strings. pref_more_unread_sms set to false leaves sms without a badge
        // even though its count is 5.
        LauncherSettings.prefs(l).edit().putString("pref_more_missed_call_count_string", "3")
                .putString("pref_more_unread_sms_count_string", "5").putBoolean("pref_more_unread_sms", false)
                .putString("unread_count_" + mail.flattenToString(), "2").commit();
        send(act("ACTION_UPDATE_UNREAD"));
        assertEquals("3", ((BubbleTextView) icon(dialer)).badge);
        assertNull(((BubbleTextView) icon(sms)).badge);
        assertEquals("2", ((BubbleTextView) icon(mail)).badge);
        View page = Launcher.workspace.getChildAt(0);
        Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // At least one drawn pixel of the page must be exactly 0xFFE53935.
        assertTrue(Arrays.stream(px).anyMatch(p -> p == 0xFFE53935));
        LauncherSettings.prefs(l).edit().putString("unread_count_" + mail.flattenToString(), "4").commit();
        // Updating one app re-reads only that component's stored count.
        send(act("ACTION_UNREAD_UPDATE_APP").putExtra("extra_app_componentname", mail.flattenToString()));
        assertEquals("4", ((BubbleTextView) icon(mail)).badge);
    }

    @Test
    public void newMarkOnPlacedThemeIconRedrawsOnlyWhenStoreChanges() throws Exception {
        start();
        BubbleTextView other = (BubbleTextView) icon(mail);
        Object plainOther = other.getCompoundDrawables()[1];
        // Newest id 2 with no seen id sets hasNewTheme, and the lo_theme shortcut added at (3, 4)
        // carries the mark.
        LauncherSettings.prefs(l).edit().putInt("stub_theme_newest_id", 2).commit();
        send(act("ACTION_LO_THEME_ICON_CHANGE"));
        assertTrue(Launcher.hasNewTheme);
        l.addShortcutFromIntent(AppListUtil.createIntent(l.getPackageName(), "lo_theme"), -100, 0, 3, 4);
        BubbleTextView tv = (BubbleTextView) ((CellLayout) Launcher.workspace.getChildAt(0)).getChildAt(3, 4);
        Bitmap marked = ((BitmapIconDrawable) tv.getCompoundDrawables()[1]).bitmap;
        // The mark is sampled at 85 % across and 15 % down with integer maths; for a 96 px icon
        // that is pixel (81, 14).
        assertEquals(0xFFE53935, marked.getPixel(marked.getWidth() * 85 / 100, marked.getHeight() * 15 / 100));
        // The other icon keeps the same drawable object, and repeating the broadcast keeps the
        // same marked bitmap, so nothing is redrawn.
        assertSame(plainOther, other.getCompoundDrawables()[1]);
        send(act("ACTION_LO_THEME_ICON_CHANGE"));
        assertSame(marked, ((BitmapIconDrawable) tv.getCompoundDrawables()[1]).bitmap);
        // Storing seen id 2 clears hasNewTheme, and the icon is redrawn without the mark.
        LauncherSettings.prefs(l).edit().putInt("stub_theme_seen_id", 2).commit();
        send(act("ACTION_LO_THEME_ICON_CHANGE"));
        assertFalse(Launcher.hasNewTheme);
        Bitmap plain = ((BitmapIconDrawable) tv.getCompoundDrawables()[1]).bitmap;
        assertTrue(plain.getPixel(plain.getWidth() * 85 / 100, plain.getHeight() * 15 / 100) != 0xFFE53935);
        LauncherSettings.prefs(l).edit().putInt("stub_picks_newest_id", 1).commit();
        send(act("ACTION_LO_PICKS_ICON_CHANGE"));
        assertTrue(Launcher.hasNewPicks);
    }

    @Test
    public void toolChooserOpensWithStoredItemsAndSavesChoice() throws Exception {
        start();
        // The chooser opens with row 1 checked and row 3 unchecked. After row 3 is checked, the
        // saved string lists the checked items in row order.
        send(act("ACTION_LOTOOL_SELECT"));
        ChoseCustomItemActivity c = Robolectric.buildActivity(ChoseCustomItemActivity.class,
                shadowOf(l).getNextStartedActivity()).setup().get();
        android.widget.ListView list = (android.widget.ListView) ((ViewGroup) ((ViewGroup) c.findViewById(
                android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(list.isItemChecked(1));
        assertFalse(list.isItemChecked(3));
        list.setItemChecked(3, true);
        c.onClick(null);
        assertEquals("lo_battery;lo_usage_data;lo_help;", LauncherSettings.getLoToolItems(l));
    }

    @Test
    public void groupsReloadAndDrawerAndTutorialOpen() throws Exception {
        start();
        // Each line is "name=components;" and "None=" has no apps. Two groups load, and the tabs
        // container then holds three children.
        LauncherSettings.prefs(l).edit().putString("app_groups", "Work=" + mail.flattenToString() + ";"
                + notes.flattenToString() + ";\nNone=").commit();
        send(act("ACTION_GROUPS_CHANGE"));
        assertEquals(2, Launcher.appGroups.size());
        assertEquals("Work", Launcher.appGroups.get(0).name);
        assertEquals(notes, Launcher.appGroups.get(0).apps.get(1).componentName);
        assertEquals(3, ((ViewGroup) l.findViewById(com.malauncher.R.id.apps_customize_tabs)).getChildCount());
        send(act("ACTION_ALL_APPS"));
        assertEquals(View.VISIBLE, l.appsCustomizeContent.getVisibility());
        // After the drawer has been opened, pausing and resuming leaves the home view invisible.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, l.launcherView.getVisibility());
        send(act("ACTION_SHOW_TEACHING_VIEW"));
        assertTrue(l.teachingView.isShown());
        l.teachingView.performClick();
        assertFalse(l.teachingView.isShown());
    }

    @Test
    public void adIsCreatedOnceAndRefreshedOnlyWhenSwitchedOn() throws Exception {
        start();
        // While ads are off, no ad object is created. Once they are on, the first broadcast
        // creates the ad and later ones reuse it, so loads reaches 2.
        send(act("ACTION_UPDATA_BATMOBIAD"));
        assertNull(l.batMobiAd);
        BatMobiAdService.setAdEnabled(l, true);
        send(act("ACTION_UPDATA_BATMOBIAD"));
        Object ad = l.batMobiAd;
        send(act("ACTION_UPDATA_BATMOBIAD"));
        assertSame(ad, l.batMobiAd);
        assertEquals(2, l.batMobiAd.loads);
    }

    @Test
    public void gameCheckFindsGamesAndRefreshesGameFolder() throws Exception {
        ComponentName game = StartHarness.installApp("com.example.game", "Game");
        // Marks the installed app as a game, then stores the new folder as a game folder.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.game").applicationInfo.category =
                android.content.pm.ApplicationInfo.CATEGORY_GAME;
        start();
        FolderIcon icon = l.addFolder((CellLayout) Launcher.workspace.getChildAt(0), 0, 3, 3);
        icon.getFolderInfo().gameFolder = true;
        LauncherSettings.setGameFolderIds(l, new long[]{icon.getFolderInfo().id});
        send(act("CHECK_GAME_UPDATE_ACTION"));
        // The check runs asynchronously. The loop waits up to 200 × 10 ms for the folder-update
        // broadcast and does not fail on timeout; the asserts after it do.
        for (int i = 0; i < 200 && !lastBroadcast().equals("com.ma.launcher.UPDATA_GAME_FOLDER_ACTION"); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + game.flattenToString() + "]", Arrays.toString(LauncherSettings.getGameFolderApps(l)));
        assertEquals(game, icon.getFolderInfo().contents.get(0).intent.getComponent());
        assertEquals(1, icon.getFolder().getItemCount());
    }

    @Test
    public void searchShowsNoticeOnceThenOpensGoogleOrGlobalSearch() throws Exception {
        start();
        // The first tap shows a notice dialog held in noticeDialog. Accepting it clears the field,
        // records that the first open is done, sets searchStarted, and starts an intent with no
        // action.
        l.findViewById(com.malauncher.R.id.search_bar).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(d, l.noticeDialog);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(l.noticeDialog);
        assertFalse(LauncherSettings.isFirstOpenGoogle(l));
        assertTrue(Launcher.searchStarted);
        assertNull(shadowOf(l).getNextStartedActivity().getAction());
        StartHarness.installApp("com.google.android.googlequicksearchbox", "Google");
        // Resuming resets searchStarted. Once the search package is installed, the next tap shows
        // no new dialog and starts its GOOGLE_SEARCH action.
        controller.pause().resume();
        assertFalse(Launcher.searchStarted);
        l.findViewById(com.malauncher.R.id.search_bar).performClick();
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("com.google.android.googlequicksearchbox.GOOGLE_SEARCH", shadowOf(l).getNextStartedActivity().getAction());
    }

    @Test
    public void unlaunchableIconOffersToOpenItsPackage() throws Exception {
        start();
        // The shortcut points at an activity that does not exist. With checkActivities(true),
        // starting it throws ActivityNotFoundException, so no usage is recorded.
        l.addShortcutFromIntent(new Intent().setComponent(new ComponentName("com.example.maps", "com.example.maps.Old")), -100, 0, 3, 4);
        shadowOf(app).checkActivities(true);
        ((CellLayout) Launcher.workspace.getChildAt(0)).getChildAt(3, 4).performClick();
        assertTrue(com.ma.launcher.usage.AppUsageTracker.getInstance(l).getMostUsedApps().isEmpty());
        // Accepting the dialog opens the launchable activity of the shortcut's package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(maps, shadowOf(l).getNextStartedActivity().getComponent());
    }

    @Test
    public void hiddenAppsScreenOpensChooserAndPrivateFolderFollowsChoice() throws Exception {
        start();
        LauncherSettings.setHiddenPackages(l, "com.example.maps;");
        // A long press opens the menu, and its item opens HideAppsShowActivity listing the hidden
        // maps with label and icon.
        Launcher.workspace.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        l.findViewById(com.malauncher.R.id.menu_app_layout6).performClick();
        HideAppsShowActivity h = Robolectric.buildActivity(HideAppsShowActivity.class,
                shadowOf(l).getNextStartedActivity()).setup().get();
        assertEquals(list(maps), h.hiddenApps);
        ViewGroup root = (ViewGroup) h.grid.getParent();
        assertEquals(l.getString(com.malauncher.R.string.menu_hidden_apps), h.getTitle().toString());
        CheckableTextView cell = (CheckableTextView) h.grid.getAdapter().getView(0, null, h.grid);
        assertEquals("Maps", cell.getText().toString());
        assertTrue(cell.getCompoundDrawables()[1] instanceof BitmapIconDrawable);
        assertTrue(root.getChildAt(2) instanceof android.widget.Button);
        // The button at index 2 opens the chooser with maps checked. Adding mail saves both
        // packages, and the drawer is left with Notes only.
        root.getChildAt(2).performClick();
        ChoseAppsActivity c = Robolectric.buildActivity(ChoseAppsActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
        assertTrue(c.list.isItemChecked(1));
        c.list.setItemChecked(0, true);
        c.onClick(null);
        assertEquals("com.example.mail;com.example.maps;", LauncherSettings.getHiddenPackages(l));
        l.findViewById(com.malauncher.R.id.all_apps_button).performClick();
        assertEquals("[Notes]", FoldersTest.drawerPage(l, 0).toString());
        // Child 0 leads to the notice dialog. Accepting it hides the notice and records it as
        // read, so the private-folder screen later shows no notice.
        root.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, h.noticeView.getVisibility());
        assertTrue(LauncherSettings.isHideAppsNoticeRead(l));
        FolderIcon icon = l.addFolder((CellLayout) Launcher.workspace.getChildAt(0), 0, 3, 3);
        icon.getFolderInfo().folderType = FolderInfo.TYPE_PRIVATE;
        icon.addItem(new AppInfo(mail, l.iconCache));
        // A private folder opens the same screen with the private folder title, and its add button
        // asks for result 69.
        icon.performClick();
        ActivityController<HideAppsShowActivity> hc = Robolectric.buildActivity(HideAppsShowActivity.class,
                shadowOf(l).getNextStartedActivity()).setup();
        h = hc.get();
        assertEquals(l.getString(com.malauncher.R.string.private_folder_name), h.getTitle().toString());
        assertEquals(View.GONE, h.noticeView.getVisibility());
        ((ViewGroup) h.grid.getParent()).getChildAt(2).performClick();
        ShadowActivity.IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(69, r.requestCode);
        // Returning notes replaces the folder's stored components and its contents, and the
        // selection survives a pause and resume.
        shadowOf(h).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_key_apps", list(notes)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notes.flattenToString() + ";", LauncherSettings.getPrivateFolderComponents(h));
        assertEquals(notes, icon.getFolderInfo().contents.get(0).intent.getComponent());
        assertEquals(1, icon.getFolder().getItemCount());
        hc.pause().resume();
        assertEquals(list(notes), h.selectedApps);
        assertEquals(1, h.grid.getAdapter().getCount());
    }
}
