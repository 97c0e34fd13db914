/*
 * Robolectric tests drive the launcher's edit mode end to end. Each test starts a Launcher with
 * two installed test apps, Maps marked as a game, and one registered widget provider, then
 * long-presses the first workspace child to open the panel. Tests click tabs and tiles and check
 * the intents started, the latest dialog or toast, and the items in the static LauncherModel
 * lists. Helpers find a tile by a key taken from its view tag, advance the main looper by fixed
 * times so posted work runs, and feed activity results back to the launcher.
 */
package com.welrovan.folder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.ma.launcher.usage.AppUsageTracker;
import com.ma.lowidget.rahmen.SelectRahmenActivity;
import com.ma.wallpaper.TransparentWpaperService;
import com.ma.wallpaper.WallpaperItem;
import com.malauncher.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The edit mode, entered by a long press on empty home space: its four tabs and what their tiles do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditModeTest {
    /**
     * The application whose shadows record started activities and broadcasts and hold the fake
     * package data.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Components returned by installing the two test apps in setUp; tests compare placed items and
     * folder contents against them.
     */
    ComponentName mail, maps;
    /**
     * The launcher under test; start() replaces it, so a test that calls start() again works on a
     * fresh activity.
     */
    Launcher l;
    /**
     * The edit-mode paged view whose pages hold the current tab's tiles; it is read once, after
     * the long press has opened edit mode.
     */
    EditModePagedView pv;

    @Before
    public void setUp() throws Exception {
        // The apps are installed before start() so the launcher that is built afterwards can see
        // them.
        mail = StartHarness.installApp("com.example.mail", "Mail");
        maps = StartHarness.installApp("com.example.maps", "Maps");
        // Marking Maps as a game makes it the app that the game folder created in the intro test
        // is expected to hold.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.maps").applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        start();
    }

    void start() throws Exception {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class);
        // The provider is registered before setup so that the widgets tab built by this launcher
        // has a tile tagged PendingAddWidgetInfo, which find() keys as "provider".
        AppWidgetProviderInfo p = new AppWidgetProviderInfo();
        p.provider = new ComponentName("com.kk.widget", "com.kk.widget.Clock");
        p.minWidth = p.minHeight = 100;
        shadowOf(AppWidgetManager.getInstance(c.get())).addInstalledProvider(p);
        l = c.setup().get();
        StartHarness.idleLoader();
        // A long press on empty home space is what opens edit mode; the view that comes back is
        // read only after the looper has run for 100 ms.
        Launcher.workspace.getChildAt(0).performLongClick();
        idle(100);
        pv = l.allWidgetsView;
    }

    /**
     * The main looper is paused, so posted work runs only when this moves its clock; idle(0) runs
     * just what is already due, such as a dialog's dismiss handling.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void tab(int id) {
        // Each tab switch gets the same 100 ms so the page rebuild it posts has finished before
        // the test inspects pv.
        l.findViewById(id).performClick();
        idle(100);
    }

    /** The tile whose tag is, or names, key: an edit-mode type, a built-in widget id, a wallpaper id or an app. */
    static View find(View v, Object key) {
        // The key is derived from the tag: an AppEntry of itemType 1 gives its editModeType and
        // any other AppEntry its componentName; a built-in pending widget gives its widgetInfo id;
        // a WallpaperItem gives its id; a provider pending widget gives the fixed string
        // "provider"; any other tag gives null.
        Object t = v.getTag();
        Object k = t instanceof AppEntry ? (((AppEntry) t).itemType == 1 ? (Object) ((AppEntry) t).editModeType : ((AppEntry) t).componentName)
                : t instanceof PendingAddBuiltInWidgetInfo ? ((PendingAddBuiltInWidgetInfo) t).widgetInfo.id
                : t instanceof WallpaperItem ? ((WallpaperItem) t).id : t instanceof PendingAddWidgetInfo ? "provider" : null;
        // Matching uses equals on the boxed key, so the caller's key must have the same boxed type
        // as the derived value; a null key would throw here, and a null derived key never matches.
        if (key.equals(k)) {
            return v;
        }
        // The search is depth-first in child order and returns the first match; the instanceof
        // test is re-checked each round, so leaf views just fall through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), key);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    void tap(Object key) {
        // A missing tile makes find() return null, so tap() fails with a NullPointerException
        // instead of silently doing nothing.
        find(pv, key).performClick();
        idle(100);
    }

    Intent next() {
        // Robolectric removes the intent it returns, so each call yields the next activity start
        // in order, and null means nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        // This reads the latest alert dialog shown in the test, so it throws if no dialog has been
        // shown yet.
        return shadowOf(dialog()).getMessage().toString();
    }

    static ItemInfo placed(int builtInId) {
        // Items of itemType 5 are treated as widgets and matched on appWidgetId against the
        // built-in id, returning the first hit or null when none has been placed.
        for (ItemInfo i : LauncherModel.workspaceItems) {
            if (i.itemType == 5 && ((LauncherAppWidgetInfo) i).appWidgetId == builtInId) {
                return i;
            }
        }
        return null;
    }

    static FolderInfo newestFolder() {
        FolderInfo f = null;
        for (FolderInfo fi : LauncherModel.folders.values()) {
            // The folder with the largest id wins, and on a tie the earlier one is kept; tests use
            // it as the folder just created.
            f = f == null || fi.id > f.id ? fi : f;
        }
        return f;
    }

    /** The chooser opened and Mail is chosen in it. */
    void choose(Intent chooser) {
        // Mail is returned as the only chosen app under the "intent_key_apps" extra; receiveResult
        // routes the result to the launcher's onActivityResult for the request that started this
        // chooser.
        assertEquals(ChoseAppsActivity.class.getName(), chooser.getComponent().getClassName());
        ArrayList<ComponentName> chosen = new ArrayList<ComponentName>();
        chosen.add(mail);
        shadowOf(l).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_key_apps", chosen));
    }

    static ItemInfo last() {
        // This throws IndexOutOfBoundsException when no workspace items exist.
        return LauncherModel.workspaceItems.get(LauncherModel.workspaceItems.size() - 1);
    }

    /** A touch at v's centre, sent into the drag layer as the window does. */
    void press(View v, int action) {
        // The point is taken in drag-layer coordinates: a 80x80 view at (40, 100) gets a touch at
        // (120, 140).
        int[] at = new int[2];
        l.getDragLayer().getLocationInDragLayer(v, at);
        touch(l.getDragLayer(), action, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0);
    }

    static void touch(View v, int action, float x, float y, long t) {
        // The event time is the down time plus t, so a sequence sent with growing t has elapsed
        // times that the view can turn into a fling velocity.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action, x, y, 0));
    }

    /** Runs the built-in widget's setup screen and confirms it. */
    void confirm(Intent setup) throws Exception {
        // The activity class is taken from the intent's component and started with that same
        // intent, so it sees any widget id put there; the positive button assumes that setup shows
        // an alert dialog.
        Robolectric.buildActivity(Class.forName(setup.getComponent().getClassName()).asSubclass(Activity.class), setup).setup();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void tabsPagingAndBack() {
        View panel = l.findViewById(R.id.editmode_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // On opening, the view holds one page containing the menu layouts, and the page dots are
        // hidden.
        assertEquals(1, pv.getChildCount());
        assertNotNull(pv.findViewById(R.id.menu_app_layout3));
        ViewGroup dots = (ViewGroup) l.findViewById(R.id.editmode_page_indicator);
        assertEquals(View.GONE, dots.getVisibility());
        tab(R.id.editmode_tab_widgets);
        assertEquals(4, pv.getChildCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        // A 240-pixel leftward swipe in 30 ms; the loop below steps the scroll animation for up to
        // 40 rounds until no page change is pending.
        touch(pv, MotionEvent.ACTION_DOWN, 300, 20, 0);
        touch(pv, MotionEvent.ACTION_MOVE, 250, 20, 10);
        touch(pv, MotionEvent.ACTION_MOVE, 150, 20, 20);
        touch(pv, MotionEvent.ACTION_UP, 60, 20, 30);
        for (int i = 0; i < 40 && pv.getNextPage() != -1; i++) {
            idle(50);
            pv.computeScroll();
        }
        assertEquals(1, pv.getCurrentPage());
        assertEquals("Widgets page 2 of 4", pv.getCurrentPageDescription());
        // Page index 1 is fully settled when the scroll offset equals one page width.
        assertEquals(pv.getWidth(), pv.getScrollX());
        tab(R.id.editmode_tab_apps);
        assertEquals(0, pv.getCurrentPage());
        assertNotNull(find(pv, mail));
        tab(R.id.editmode_tab_wallpapers);
        assertEquals(3, pv.getChildCount());
        l.onBackPressed();
        // After back, the tile keyed 50 is gone from pv, and it is back at once after the next
        // long press, with no looper idle in between.
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(find(pv, 50));
        Launcher.workspace.getChildAt(0).performLongClick();
        assertNotNull(find(pv, 50));
    }

    @Test
    public void drawerStyleFourOpensOnAppsAndOneSuperwidgetIsOffered() throws Exception {
        // The drawer style is written before the second start(), so the new launcher reads it
        // while being built.
        LauncherSettings.prefs(app).edit().putString("drawer_style", "4").commit();
        AppWidgetProviderInfo p = new AppWidgetProviderInfo();
        p.provider = new ComponentName("com.kk.superwidget", "com.kk.superwidget.Clock");
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(p);
        start();
        assertNotNull(find(pv, 256));
        tab(R.id.editmode_tab_widgets);
        // The extra provider is registered without sizes, on the application's widget manager.
        assertNull(find(pv, -1003)); // its widget, not the store placeholder
    }

    @Test
    public void appsTabFolderAndPlainApp() {
        tab(R.id.editmode_tab_apps);
        // The tile keyed 256 opens the app chooser; the folder it makes holds the app chosen
        // there.
        tap(256);
        choose(next());
        FolderInfo folder = newestFolder();
        assertEquals(mail, folder.contents.get(0).intent.getComponent());
        int before = LauncherModel.workspaceItems.size();
        tap(maps);
        // Tapping an app tile appends a shortcut, so the new item sits at the old list size.
        ItemInfo added = LauncherModel.workspaceItems.get(before);
        assertEquals(maps, added.getIntent().getComponent());
        assertEquals(-100, added.container);
    }

    @Test
    public void introsShowOnceAndNoticesGuardTheFolders() {
        tab(R.id.editmode_tab_apps);
        tap(257);
        // The first tap on 257 shows only an intro dialog and starts nothing; after it is
        // dismissed, a second tap goes straight to the chooser.
        assertEquals(l.getString(R.string.super_folder_intro_text), message());
        assertNull(next());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        tap(257);
        choose(next());
        assertEquals(FolderInfo.TYPE_SUPER, newestFolder().folderType);
        tap(258);
        assertEquals(l.getString(R.string.private_folder_enable_dialog_msg), message());
        // Clicking position 3 of the privacy settings screen is what lets the next tap on 258 open
        // the chooser instead of the enable notice.
        Robolectric.setupActivity(CommonSecurityAndPrivacyPrefActivity.class).getPreferenceScreen().onItemClick(null, null, 3, 0);
        tap(258);
        choose(next());
        assertEquals(FolderInfo.TYPE_PRIVATE, newestFolder().folderType);
        // The private folder's contents are stored as flattened component names, each followed by
        // a semicolon.
        assertEquals(mail.flattenToString() + ";", LauncherSettings.getPrivateFolderComponents(app));
        tap(258);
        assertEquals(l.getString(R.string.private_folder_ishave_dialog_msg), message());
        tap(260);
        assertEquals(l.getString(R.string.editmode_gameboost_folder_msg), message());
        // The game folder is created only after this notice is dismissed and the tile is tapped
        // again, and creation completes later, so the loop below polls for up to 100 rounds of 20
        // ms until a game folder id is stored.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        tap(260);
        for (int i = 0; i < 100 && LauncherSettings.getGameFolderIds(app).length == 0; i++) {
            idle(20);
        }
        FolderInfo games = LauncherModel.folders.get(LauncherSettings.getGameFolderIds(app)[0]);
        assertTrue(games.gameFolder);
        assertEquals(l.getString(R.string.editmode_gameboost_folder_title), ((Folder) games.listener).folderIcon.getText().toString());
        assertEquals(maps, games.contents.get(0).intent.getComponent());
        tap(260);
        assertEquals(l.getString(R.string.game_folder_exist), message());
    }

    @Test
    public void mostUsedFolderThenNoticeAndToolBox() {
        // One recorded launch of Maps before the tab opens means the folder built by 259 should
        // hold exactly that app.
        AppUsageTracker.getInstance(app).onAppLaunched(maps);
        tab(R.id.editmode_tab_apps);
        tap(259);
        FolderInfo f = newestFolder();
        assertEquals(FolderInfo.TYPE_MOST_USED, f.folderType);
        assertEquals(l.getString(R.string.editmode_mostuse_folder_title), ((Folder) f.listener).folderIcon.getText().toString());
        assertEquals(1, f.contents.size());
        assertEquals(maps, f.contents.get(0).intent.getComponent());
        tap(259);
        assertEquals(l.getString(R.string.mostuse_folder_ishave_dialog_msg), message());
        tap(261);
        // Tile 261 opens a list dialog of five entries; the first starts the system power usage
        // screen.
        assertEquals(5, dialog().getListView().getAdapter().getCount());
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, next().getAction());
    }

    @Test
    public void widgetsPlacedDirectlyOrAfterSetup() {
        tab(R.id.editmode_tab_widgets);
        // Tile 8087 needs a setup screen first; the intent it starts carries the widget id, and
        // the placed item's id must equal that id once setup is confirmed.
        tap(8087);
        Intent setup = next();
        assertEquals(SelectRahmenActivity.class.getName(), setup.getComponent().getClassName());
        Robolectric.buildActivity(SelectRahmenActivity.class, setup).setup();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(setup.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0), placed(8087).id);
        // A finished placement leaves no widget selected in the paged view.
        assertNull(pv.selectedWidget);
        tap(8089);
        assertNotNull(placed(8089));
        tap(8092);
        assertNotNull(placed(8092));
        boolean sent = false;
        // The scan covers every broadcast sent so far in the test, not just those sent by the last
        // tap.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.ma.launcher.ACTION_LO_BOOST_CLEAR_UPDATA".equals(i.getAction());
        }
        assertTrue(sent);
        tap(-1000);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, next().getAction());
        tap(-1003);
        assertEquals("market://details?id=com.kk.superwidget", next().getDataString());
        tap(-1002);
        // Position 2 of the tools list adds an app entry titled with the apps-manager string as
        // the last workspace item.
        dialog().getListView().performItemClick(null, 2, 2);
        assertEquals(l.getString(R.string.menu_appsmanager), ((AppInfo) last()).title);
    }

    @Test
    public void toolsThemesHelpAndImportFromOtherHome() throws Exception {
        tab(R.id.editmode_tab_widgets);
        tap(-1002);
        // Position 5 adds a workspace item; clicking it starts an intent that is fed back through
        // onNewIntent, which then opens a store search for themes.
        dialog().getListView().performItemClick(null, 5, 5);
        Launcher.workspace.findViewWithTag(last()).performClick();
        l.onNewIntent(next());
        assertEquals("market://search?q=Themes", next().getDataString());
        tab(R.id.editmode_tab_apps);
        tap(261);
        dialog().getListView().performItemClick(null, 3, 3);
        Intent tool = next();
        // The tool intent resolves back to the launcher itself, so it is delivered through
        // onNewIntent.
        assertEquals(Launcher.class.getName(), app.getPackageManager().resolveActivity(tool, 0).activityInfo.name);
        l.onNewIntent(tool);
        assertTrue(l.teachingView.isShown());
        tap(261);
        dialog().getListView().performItemClick(null, 4, 4);
        // The import intent replaces the help intent in tool and is reused twice below: first with
        // no other home app installed, then with one whose settings provider returns the five
        // rows.
        l.onNewIntent(tool = next());
        assertEquals(l.getString(R.string.import_none), ShadowToast.getTextOfLatestToast());
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(StartHarness.installApp("com.other.home", "Home"), f);
        MatrixCursor rows = new MatrixCursor(new String[]{"title", "intent", "itemType"});
        Intent inbox = Intent.makeMainActivity(mail).putExtra("box", "in");
        // Rows cover an installed app, a second installed app, an uninstalled component, a folder
        // row with no intent, and a shortcut with an extra, in that order.
        rows.addRow(new Object[]{"", Intent.makeMainActivity(mail).toUri(0), 0});
        rows.addRow(new Object[]{"", Intent.makeMainActivity(StartHarness.installApp("com.example.cal", "Cal")).toUri(0), 0});
        rows.addRow(new Object[]{"", Intent.makeMainActivity(new ComponentName("com.gone", "com.gone.Main")).toUri(0), 0});
        rows.addRow(new Object[]{"Folder", null, 2});
        rows.addRow(new Object[]{"Inbox", inbox.toUri(0), 1});
        ShadowContentResolver.registerProviderInternal("com.other.home.settings", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        l.onNewIntent(tool);
        // Of the five rows, two count as added, and the Inbox shortcut, the last row, is the last
        // item on the workspace.
        assertEquals(l.getString(R.string.import_added, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(inbox.toUri(0), ((AppInfo) last()).intent.toUri(0));
        // A fresh launcher started with the tool intent and the "lo_help" tool key shows the
        // teaching view at startup.
        l = Robolectric.buildActivity(Launcher.class, tool.putExtra("tool_key", "lo_help")).setup().get();
        StartHarness.idleLoader();
        assertTrue(l.teachingView.isShown());
    }

    @Test
    public void setupScreensDirectBuiltInsAndRoom() throws Exception {
        tab(R.id.editmode_tab_widgets);
        // Only 8090 and 8088 start a setup screen, which is confirmed; the other two are placed on
        // the tap, and each id must be on the workspace afterwards.
        for (int id : new int[]{8090, 8088, 8093, 8080}) {
            tap(id);
            Intent setup = next();
            assertEquals(id == 8090 || id == 8088, setup != null);
            if (setup != null) {
                confirm(setup);
            }
            assertNotNull(placed(id));
        }
        // After those four placements, 8091 starts nothing and only shows the out-of-space toast.
        tap(8091);
        assertNull(next());
        assertEquals(l.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void builtInWidgetDropRunsItsSetupThenLandsAtTheDropCell() throws Exception {
        tab(R.id.editmode_tab_widgets);
        View tile = find(pv, 8090);
        ImageView preview = (ImageView) tile.findViewById(R.id.widget_preview);
        // The tile is scrolled into view and the loop runs at least 20 rounds and at most 200,
        // sleeping so background preview loading can finish before the drag needs the drawable.
        pv.snapToPage(3);
        for (int i = 0; i < 200 && (i < 20 || preview.getDrawable() == null); i++) {
            Thread.sleep(5);
            idle(50);
            pv.computeScroll();
        }
        press(tile, MotionEvent.ACTION_DOWN);
        // Holding the press for 800 ms starts a drag; the move and release drop it at (200, 300)
        // in the drag layer.
        idle(800);
        touch(l.getDragLayer(), MotionEvent.ACTION_MOVE, 200, 300, 0);
        touch(l.getDragLayer(), MotionEvent.ACTION_UP, 200, 300, 0);
        // The drop alone places nothing; the widget appears only after its setup screen is
        // confirmed, at cell (2, 2).
        assertNull(placed(8090));
        confirm(next());
        assertEquals(2, placed(8090).cellX);
        assertEquals(2, placed(8090).cellY);
    }

    @Test
    public void systemPickersAddThePickedItem() {
        tab(R.id.editmode_tab_widgets);
        tap(-1000);
        Intent pick = next();
        // The pick intent carries a widget id already allocated by the launcher; binding it here
        // stands in for what the system picker would do before returning RESULT_OK.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetManager m = AppWidgetManager.getInstance(l);
        shadowOf(m).setAllowedToBindAppWidgets(true);
        m.bindAppWidgetIdIfAllowed(id, new ComponentName("com.kk.widget", "com.kk.widget.Clock"));
        shadowOf(l).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(id, ((LauncherAppWidgetInfo) last()).appWidgetId);
        tap(-1001);
        pick = next();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName("com.example.mail", "com.example.mail.Inbox"));
        shadowOf(l).receiveResult(pick, Activity.RESULT_OK, create);
        // The returned create-shortcut intent is started next, and its own result, a name plus a
        // target intent, adds the shortcut titled Inbox.
        assertEquals(create.getComponent(), (pick = next()).getComponent());
        shadowOf(l).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW)));
        assertEquals("Inbox", ((AppInfo) last()).title);
    }

    @Test
    public void providerWidgetShortPressBindsLongPressDragsDropPlacesFailedDropReleases() throws Exception {
        shadowOf(AppWidgetManager.getInstance(l)).setAllowedToBindAppWidgets(true);
        tab(R.id.editmode_tab_widgets);
        View tile = find(pv, "provider");
        pv.snapToPage(1);
        for (int i = 0; i < 20; i++) {
            idle(50);
            pv.computeScroll();
        }
        // Holding for 300 ms binds the widget early (state 2) and attaches its host view to the
        // drag layer; releasing before a drag starts returns to state -1 and detaches it.
        press(tile, MotionEvent.ACTION_DOWN);
        idle(300);
        assertEquals(2, pv.widgetState);
        View host = pv.pendingWidgetInfo.boundWidget;
        assertSame(l.getDragLayer(), host.getParent());
        press(tile, MotionEvent.ACTION_UP);
        assertEquals(-1, pv.widgetState);
        assertNull(host.getParent());
        ImageView preview = (ImageView) tile.findViewById(R.id.widget_preview);
        // The second round of drags waits until the tile's preview has loaded, for at most 200
        // rounds.
        for (int i = 0; i < 200 && preview.getDrawable() == null; i++) {
            Thread.sleep(5);
            idle(20);
        }
        int before = LauncherModel.workspaceItems.size();
        View[] hosts = new View[2];
        for (int drop = 0; drop < 2; drop++) {
            press(tile, MotionEvent.ACTION_DOWN);
            // 300 ms binds the widget and 500 ms more starts the drag, which is then dropped at
            // (60, 300).
            idle(300);
            hosts[drop] = pv.pendingWidgetInfo.boundWidget;
            idle(500);
            touch(l.getDragLayer(), MotionEvent.ACTION_MOVE, 60, 300, 0);
            touch(l.getDragLayer(), MotionEvent.ACTION_UP, 60, 300, 0);
            idle(100);
            assertEquals(-1, pv.widgetState);
        }
        // the second drop lands on the first widget: it fails and the bound widget is released
        assertEquals(before + 1, LauncherModel.workspaceItems.size());
        // The one item added by the two drops is the first drop's widget.
        assertEquals(((AppWidgetHostView) hosts[0]).getAppWidgetId(), ((LauncherAppWidgetInfo) last()).appWidgetId);
        assertNull(hosts[1].getParent());
    }

    @Test
    public void wallpapers() {
        tab(R.id.editmode_tab_wallpapers);
        tap(50);
        // Tile 50 opens a dialog of colour swatches; the third swatch of the first row is clicked.
        ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(2).performClick();
        // The same colour value must be stored in the settings and painted into the wallpaper
        // bitmap.
        assertEquals(0xFFE53935, LauncherSettings.getWallpaperColor(app));
        assertEquals(0xFFE53935, ((BitmapDrawable) WallpaperManager.getInstance(app).getDrawable()).getBitmap().getPixel(5, 5));
        tap(48);
        assertEquals(Intent.ACTION_SET_WALLPAPER, next().getAction());
        tap(49);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        tap(51);
        assertEquals("market://details?id=com.kk.wallpaper", next().getDataString());
        // Tile 54 starts a live wallpaper change whose extra names the launcher's transparent
        // wallpaper service.
        tap(54);
        Intent live = next();
        assertEquals(new ComponentName(app, TransparentWpaperService.class),
                live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        // The menu items sit on the single page shown on opening, so no tab click is needed before
        // clicking them.
        pv.findViewById(R.id.menu_app_layout3).performClick();
        assertEquals(LauncherSetting.class.getName(), next().getComponent().getClassName());
        pv.findViewById(R.id.menu_app_layout5).performClick();
        assertEquals(Intent.ACTION_SET_WALLPAPER, next().getAction());
        pv.findViewById(R.id.menu_app_layout6).performClick();
        assertEquals(HideAppsShowActivity.class.getName(), next().getComponent().getClassName());
    }
}
