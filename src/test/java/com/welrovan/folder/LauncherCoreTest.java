/*
 * Robolectric tests of launcher start-up, home-screen items and input. Before each test two fake
 * apps are installed and LauncherAppState is initialised. Helpers write items straight into the
 * favorites table, start a Launcher and wait for its loader, read rows back by id, and simulate
 * drags and strokes with raw motion events. The tests check binding to pages and the hotseat,
 * saved moves, folder creation, deletion, cancelled drags, app locking, page looping, gestures,
 * buttons and back handling.
 */
package com.welrovan.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ma.launcher.locker.LockAdminReceiver;
import com.ma.launcher.locker.UnlockPatternActivity;
import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LauncherCoreTest {
    private Application app;
    private ComponentName mail, maps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        mail = StartHarness.installApp("com.example.mail", "Mail");
        maps = StartHarness.installApp("com.example.maps", "Maps");
        // save() takes its icon cache from LauncherAppState, so the init must come before any item
        // is saved.
        LauncherAppState.init(app);
    }

    /**
     * Writes a new app item directly to the database at the given container, screen and cell. The
     * id it receives is what row() looks up later. As the binding test shows, container -100 lands
     * on desktop pages and -101 in the hotseat.
     */
    private AppInfo save(ComponentName cn, long container, long screen, int x, int y) {
        AppInfo ai = new AppInfo(cn, LauncherAppState.getInstance().getIconCache());
        LauncherModel.addOrMoveItemInDatabase(app, ai, container, screen, x, y);
        return ai;
    }

    /**
     * Builds and starts a Launcher, then waits for its loader so that saved items are bound before
     * the caller inspects them.
     */
    private static Launcher start() throws Exception {
        Launcher l = Robolectric.buildActivity(Launcher.class).setup().get();
        StartHarness.idleLoader();
        return l;
    }

    /** container, screen, cellX, cellY of the saved row, or null. */
    private static long[] row(long id) {
        // Reads straight from the provider's database, so asserts check what was saved rather than
        // what is on screen. Index 2 is cellX and index 3 is cellY.
        Cursor c = LauncherAppState.getLauncherProvider().getReadableDatabase()
                .rawQuery("SELECT container, screen, cellX, cellY FROM favorites WHERE _id = ?", new String[]{"" + id});
        long[] r = c.moveToFirst() ? new long[]{c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3)} : null;
        c.close();
        return r;
    }

    /** Long-presses v and lets it go at (x, y) of the drag layer. */
    private static void drag(Launcher l, View v, float x, float y) {
        // The drag layer must have the same number of children after the drop as before, so any
        // view added for the drag has to be gone again.
        int views = l.getDragLayer().getChildCount();
        assertTrue(v.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A MOVE to the drop point is sent before the UP, and the looper is drained before and
        // after so the posted drag and drop work runs.
        l.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        l.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, l.getDragLayer().getChildCount());
    }

    /**
     * Returns the cell centre as the layout's drag-layer origin plus (x + 0.5) cell widths and (y
     * + 0.5) cell heights. For example, 80 px cells at origin (0, 100) put cell (2, 3) at (200,
     * 380).
     */
    private static float[] cellCentre(Launcher l, CellLayout layout, int x, int y) {
        int[] loc = new int[2];
        l.getDragLayer().getLocationInDragLayer(layout, loc);
        return new float[]{loc[0] + layout.getCellWidth() * (x + 0.5f), loc[1] + layout.getCellHeight() * (y + 0.5f)};
    }

    @Test
    public void startBindsSavedItemsOnPagesAndHotseatAfterBackgroundLoad() throws Exception {
        // Mail is saved to desktop page 1 at (2, 3) and Maps to hotseat cell (1, 0).
        save(mail, -100, 1, 2, 3);
        save(maps, -101, 0, 1, 0);
        // With the AsyncTask executor paused, the workspace must stay empty until runAll lets the
        // background load go, which shows binding waits for that load.
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        Launcher l = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(0, Launcher.workspace.getChildCount());
        loader.runAll();
        StartHarness.idleLoader();
        // An item on screen 1 leads to two screens, so page 0 exists even though it holds nothing
        // saved.
        assertEquals(2, Launcher.workspace.getScreenCount());
        View icon = ((CellLayout) Launcher.workspace.getChildAt(1)).getChildAt(2, 3);
        assertEquals("Mail", ((BubbleTextView) icon).getText().toString());
        assertTrue(((BubbleTextView) icon).getCompoundDrawables()[1] instanceof BitmapIconDrawable);
        assertEquals("Maps", ((BubbleTextView) l.hotseat.getChildAt(1, 0)).getText().toString());
    }

    @Test
    public void emptyDatabaseGetsDefaultLayoutOfLaunchableApps() throws Exception {
        // With nothing saved, the default layout puts both installed launchable apps on page 0 and
        // saves them as database rows.
        start();
        CellLayout page = (CellLayout) Launcher.workspace.getChildAt(0);
        assertEquals(2, page.getChildCount());
        assertEquals(2, LauncherModel.workspaceItems.size());
        assertNotNull(row(LauncherModel.workspaceItems.get(1).id));
    }

    @Test
    public void tappingHomeIconStartsItsIntent() throws Exception {
        save(mail, -100, 0, 0, 0);
        Launcher l = start();
        ((CellLayout) Launcher.workspace.getChildAt(0)).getChildAt(0, 0).performClick();
        assertEquals(mail, shadowOf(l).getNextStartedActivity().getComponent());
    }

    @Test
    public void lockedAppStartsOnlyAfterTheRightPattern() throws Exception {
        // Pattern 0-1-2 locks Mail, so the tap starts the unlock activity, which is built from
        // that intent. -1 is a check, not a tap: after the taps 0, 1, 9 nothing may have started,
        // and after 0, 1, 2, 9 Mail does.
        save(mail, -100, 0, 0, 0);
        LauncherSettings.setLockPattern(app, "0-1-2");
        LauncherSettings.setLockedApps(app, mail.flattenToString() + ";");
        Launcher l = start();
        ((CellLayout) Launcher.workspace.getChildAt(0)).getChildAt(0, 0).performClick();
        UnlockPatternActivity u = Robolectric.buildActivity(UnlockPatternActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
        for (int t : new int[]{0, 1, 9, -1, 0, 1, 2, 9}) {
            if (t < 0) {
                assertNull(shadowOf(u).getNextStartedActivity());
            } else {
                u.getWindow().getDecorView().findViewWithTag(t).performClick();
            }
        }
        assertEquals(mail, shadowOf(u).getNextStartedActivity().getComponent());
    }

    /** A quick stroke over the home screen from (x0, y0) to (x1, y1). */
    private static void stroke(float x0, float y0, float x1, float y1) {
        // DOWN, MOVE and UP are 20 ms apart over the whole distance, a fast stroke. The looper is
        // then drained so any posted scroll work runs.
        long t = SystemClock.uptimeMillis();
        Launcher.workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        Launcher.workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        Launcher.workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeFromFirstPageGoesToLastOnlyWithLoopOn() throws Exception {
        // An item on screen 1 gives two pages. A rightward stroke from page 0 stays on page 0 with
        // looping off and wraps to page 1 with looping on.
        save(mail, -100, 1, 0, 0);
        start();
        for (int loop = 0; loop < 2; loop++) {
            LauncherSettings.prefs(app).edit().putBoolean("desktop_screen_loop", loop == 1).commit();
            stroke(50, 200, 300, 200);
            assertEquals(loop, Launcher.workspace.getCurrentPage());
        }
    }

    @Test
    public void gesturesAndButtonsRunTheStoredActionsWhileTheirBoxIsOn() throws Exception {
        // The controller is kept for the later focus and new-intent calls. The active device admin
        // is what lets the lock action lock the keyguard.
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        StartHarness.idleLoader();
        Launcher l = c.get();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, LockAdminReceiver.class));
        LauncherSettings.prefs(app).edit().putString("gesture_swipe_up", "drawer").putString("button_home", "lock")
                .putString("button_recents", "edit_mode").putBoolean("buttons_enabled", true).commit();
        // The upward stroke does nothing while gesture_enabled is unset and opens the drawer once
        // it is true. buttons_enabled is already on, so the app-switch key opens edit mode and a
        // HOME intent to the focused window locks the device.
        stroke(100, 400, 100, 50);
        assertEquals(View.GONE, l.appsCustomizeContent.getVisibility());
        LauncherSettings.prefs(app).edit().putBoolean("gesture_enabled", true).commit();
        stroke(100, 400, 100, 50);
        assertEquals(View.VISIBLE, l.appsCustomizeContent.getVisibility());
        l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APP_SWITCH));
        assertEquals(View.VISIBLE, l.findViewById(R.id.editmode_panel).getVisibility());
        c.windowFocusChanged(true).newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void itemsPersistAcrossNewLauncher() throws Exception {
        // The shortcut added at (3, 4) has to reach the database, since a second Launcher started
        // after the first finishes binds it to the same cell.
        save(mail, -100, 0, 0, 0);
        Launcher l = start();
        l.addShortcutFromIntent(new AppInfo(maps, l.iconCache).intent, -100, 0, 3, 4);
        l.finish();
        start();
        View v = ((CellLayout) Launcher.workspace.getChildAt(0)).getChildAt(3, 4);
        assertEquals(maps, ((AppInfo) v.getTag()).intent.getComponent());
    }

    @Test
    public void dragAndDropMovesItemToCellUnderFingerAndSavesIt() throws Exception {
        // A drop on the centre of cell (2, 3) moves the same view there, frees (0, 0) and saves
        // cellX 2 and cellY 3. A second drag to hotseat cell (4, 0) saves container -101.
        AppInfo ai = save(mail, -100, 0, 0, 0);
        Launcher l = start();
        CellLayout page = (CellLayout) Launcher.workspace.getChildAt(0);
        View icon = page.getChildAt(0, 0);
        float[] p = cellCentre(l, page, 2, 3);
        drag(l, icon, p[0], p[1]);
        assertSame(icon, page.getChildAt(2, 3));
        assertNull(page.getChildAt(0, 0));
        assertEquals(2, row(ai.id)[2]);
        assertEquals(3, row(ai.id)[3]);
        // into the hotseat
        p = cellCentre(l, l.hotseat, 4, 0);
        drag(l, icon, p[0], p[1]);
        assertSame(icon, l.hotseat.getChildAt(4, 0));
        assertEquals(-101, row(ai.id)[0]);
    }

    @Test
    public void droppingOnDeleteTargetRemovesItemButKeepsPrivateFolder() throws Exception {
        AppInfo ai = save(mail, -100, 0, 0, 0);
        // A private folder is saved at (1, 0), next to Mail.
        FolderInfo priv = new FolderInfo();
        priv.folderType = FolderInfo.TYPE_PRIVATE;
        LauncherModel.addOrMoveItemInDatabase(app, priv, -100, 0, 1, 0);
        Launcher l = start();
        CellLayout page = (CellLayout) Launcher.workspace.getChildAt(0);
        View icon = page.getChildAt(0, 0);
        // A long-press shows the delete target. An UP at (10, 10) sent straight to the drag
        // controller drops there, removing the view, the row and the model entry, and the target
        // hides again.
        assertTrue(icon.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, l.deleteDropTarget.getVisibility());
        l.getDragController().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(icon.getParent());
        assertNull(row(ai.id));
        assertFalse(LauncherModel.workspaceItems.contains(ai));
        assertEquals(View.GONE, l.deleteDropTarget.getVisibility());

        // The same drop with the private folder leaves the view and its row in place and shows the
        // dialog saying it cannot be removed.
        View folder = page.getChildAt(1, 0);
        drag(l, folder, 10, 10);
        assertSame(folder, page.getChildAt(1, 0));
        assertNotNull(row(priv.id));
        assertEquals(app.getString(R.string.private_folder_unremove_dialog_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void appDroppedOnAppMakesFolderWithBoth() throws Exception {
        // Dropping Mail on Maps leaves a folder at Maps' cell holding both apps, and both rows now
        // store the folder id as their container.
        AppInfo a = save(mail, -100, 0, 0, 0);
        AppInfo b = save(maps, -100, 0, 1, 0);
        Launcher l = start();
        CellLayout page = (CellLayout) Launcher.workspace.getChildAt(0);
        float[] p = cellCentre(l, page, 1, 0);
        drag(l, page.getChildAt(0, 0), p[0], p[1]);
        FolderInfo fi = ((FolderIcon) page.getChildAt(1, 0)).getFolderInfo();
        assertEquals(2, fi.contents.size());
        assertEquals(fi.id, row(a.id)[0]);
        assertEquals(fi.id, row(b.id)[0]);
        assertNull(page.getChildAt(0, 0));
    }

    @Test
    public void cancelledDragPutsItemBack() throws Exception {
        AppInfo ai = save(mail, -100, 0, 0, 0);
        Launcher l = start();
        CellLayout page = (CellLayout) Launcher.workspace.getChildAt(0);
        View icon = page.getChildAt(0, 0);
        // A CANCEL ends the drag without a drop, so the icon stays at (0, 0) and the saved cellX
        // is still 0.
        assertTrue(icon.performLongClick());
        l.getDragController().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 100, 300, 0));
        assertSame(icon, page.getChildAt(0, 0));
        assertEquals(0, row(ai.id)[2]);
    }

    @Test
    public void longPressOnEmptySpaceOpensEditModeAndBackClosesEditModeThenDrawer() throws Exception {
        // A long-press on an empty page opens edit mode. With both edit mode and the drawer open,
        // each back closes one, edit mode first and then the drawer, leaving launcherView visible.
        Launcher l = start();
        View panel = l.findViewById(R.id.editmode_panel);
        assertTrue(Launcher.workspace.getChildAt(0).performLongClick());
        assertEquals(View.VISIBLE, panel.getVisibility());
        l.showAllApps(false, ContentType.APP, true);
        l.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, l.appsCustomizeContent.getVisibility());
        l.onBackPressed();
        assertEquals(View.GONE, l.appsCustomizeContent.getVisibility());
        assertEquals(View.VISIBLE, l.launcherView.getVisibility());
    }
}
