/*
 * Robolectric tests that install nine fake launchable apps, each with a solid-colour icon and a
 * fruit label, start a Launcher and wait for its loader, then exercise folders and the app drawer.
 * Folder previews are checked by drawing the desktop page into a bitmap and reporting which of the
 * nine icon colours appear inside the folder icon's area. Folders, drag and drop, game boost, and
 * drawer sorting, grouping, styles and transitions are checked through views, stored preferences
 * and the shadowed package and activity managers. Every test depends on setUp having filled
 * Launcher.workspace and set Launcher.loaderResult first.
 */
package com.welrovan.folder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.setting.pref.DesktopScreenManagementPrefActivity;
import com.ma.launcher.usage.AppUsageTracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** Folder icons and their previews, folders, game boost, the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class FoldersTest {
    /**
     * Icon colours indexed by app number. Each pair differs by 127 or more in at least one
     * channel, which is more than the tolerance of 90 that shown() uses, so a pixel can match only
     * its own app.
     */
    static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF, 0xFF800000, 0xFF008000, 0xFF000080};
    /**
     * Labels indexed the same way as COLORS. Sorted alphabetically they start Apple (app 1),
     * Banana (app 3), Cherry (app 5), which is the order the drawer tests expect.
     */
    static final String[] NAMES = {"Kiwi", "Apple", "Mango", "Banana", "Fig", "Cherry", "Lime", "Date", "Grape"};
    Launcher launcher;
    ListPreference styles;

    /**
     * Component of fake app i. setUp registers these same names, so started activities and folder
     * contents are compared against cn(i).
     */
    static ComponentName cn(int i) {
        return new ComponentName("com.test.app" + i, "com.test.app" + i + ".Main");
    }

    @Before
    public void setUp() throws Exception {
        // Registers each app as a MAIN/LAUNCHER activity labelled NAMES[i], with icon resource 1
        // resolving to a ColorDrawable of COLORS[i]. The resolution is keyed per package, so every
        // app can reuse id 1.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < 9; i++) {
            ActivityInfo ai = pm.addActivityIfNotPresent(cn(i));
            ai.nonLocalizedLabel = NAMES[i];
            ai.icon = 1;
            pm.addDrawableResolution(cn(i).getPackageName(), 1, new ColorDrawable(COLORS[i]));
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn(i), f);
        }
        // The loader finishes off the main thread. The main looper is drained and the thread
        // sleeps in 5 ms steps until Launcher.loaderResult is set, giving up after 1000 tries.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        for (int t = 0; t < 1000 && Launcher.loaderResult == null; t++) {
            idle(0);
            Thread.sleep(5);
        }
        // One last drain runs any main-thread work posted after the final check.
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then. idle(0) runs
     * only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the view on the first page whose AppInfo tag launches app i. Returns null once that
     * icon has left the page, for example after it is dropped into a folder.
     */
    View desktopIcon(int i) {
        ViewGroup page = (ViewGroup) Launcher.workspace.getChildAt(0);
        for (int j = 0; j < page.getChildCount(); j++) {
            Object tag = page.getChildAt(j).getTag();
            if (tag instanceof AppInfo && cn(i).equals(((AppInfo) tag).intent.getComponent())) {
                return page.getChildAt(j);
            }
        }
        return null;
    }

    /**
     * Creates a folder at cell (0, 0) of the first page and adds apps 0 to count-1 in order, so
     * folder item i is app i. The idle lets posted layout and preview work run.
     */
    FolderIcon folderOf(int count) {
        FolderIcon fi = launcher.addFolder((CellLayout) Launcher.workspace.getChildAt(0), 0, 0, 3);
        for (int i = 0; i < count; i++) {
            fi.addItem(new AppInfo(cn(i), launcher.iconCache));
        }
        idle(0);
        return fi;
    }

    /**
     * Reports whether any nearly opaque pixel (alpha above 200) lies within tolerance of c on each
     * of red, green and blue. Blended, translucent edge pixels are skipped.
     */
    static boolean has(Bitmap b, int c, int tolerance) {
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(c)) < tolerance
                        && Math.abs(Color.green(p) - Color.green(c)) < tolerance && Math.abs(Color.blue(p) - Color.blue(c)) < tolerance) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Which of the 9 app colours (and the cover badge as 'C') the folder icon shows, e.g. "012". */
    String shown(FolderIcon icon, int style) {
        // The settings activity is built once per test and its list reused. Setting the index of
        // the style value picks the preview style, so the style must be a value the list offers.
        if (styles == null) { // the style list on the desktop settings screen
            styles = (ListPreference) Robolectric.setupActivity(DesktopScreenManagementPrefActivity.class).findPreference("folder_preview_style");
        }
        styles.setValueIndex(styles.findIndexOfValue("" + style));
        View page = (View) icon.getParent();
        // The page is drawn into a bitmap of its own size, cleared, and drawn again. Only the
        // second draw is read, because the cover image swaps in during the first.
        Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(b));
        b.eraseColor(0);
        page.draw(new Canvas(b)); // the cover swaps in on the first draw
        // Crops to the icon's bounds inside the page, so colours from neighbouring desktop icons
        // are not counted.
        b = Bitmap.createBitmap(b, icon.getLeft(), icon.getTop(), icon.getWidth(), icon.getHeight());
        StringBuilder s = new StringBuilder();
        // Digits are appended in app order, not slot order. For example, apps 0, 1 and 2 visible
        // anywhere in the icon give "012".
        for (int i = 0; i < 9; i++) {
            if (has(b, COLORS[i], 90)) {
                s.append(i);
            }
        }
        // The badge colour is matched with a tolerance of 15, much tighter than the 90 used for
        // app colours, and adds C after the digits.
        return has(b, 0xFFFF9800, 15) ? s + "C" : s.toString();
    }

    @Test
    public void previewStylesDrawTheirSlots() {
        // For nine apps the expected strings show how many leading apps each style draws: three
        // for styles 5 and 0, four for 2, six for 3, all nine for 4. Style -1 shows only app 0
        // plus the cover badge.
        FolderIcon icon = folderOf(9);
        assertEquals("012", shown(icon, 5));
        assertEquals("012", shown(icon, 0));
        assertEquals("0C", shown(icon, -1));
        assertEquals("0123", shown(icon, 2));
        assertEquals("012345", shown(icon, 3));
        assertEquals("012345678", shown(icon, 4));
        // After the grid styles the first item's top drawable must be 48 px wide again, so drawing
        // a preview must not leave the folder's own item bounds changed.
        TextView item = (TextView) icon.getFolder().getItemViews().get(0);
        assertEquals(48, item.getCompoundDrawables()[1].getBounds().width()); // the grids put the item's bounds back
        assertEquals("012", shown(icon, 5)); // the cover image goes again
        // Hiding app 1's package and refreshing drops it from styles 5 and 0 without pulling in
        // app 3, while style 2 still expects 0123.
        LauncherSettings.prefs(launcher).edit().putString("hidden_packages", cn(1).getPackageName() + ";").commit();
        icon.getFolder().refresh();
        assertEquals("02", shown(icon, 5));
        assertEquals("02", shown(icon, 0));
        assertEquals("0123", shown(icon, 2));
        // The put replaces the stored list, so now only app 0 is hidden and app 1 is visible
        // again.
        LauncherSettings.prefs(launcher).edit().putString("hidden_packages", cn(0).getPackageName() + ";").commit();
        icon.getFolder().refresh();
        assertEquals("0", shown(icon, -1)); // no badge over a hidden first item
    }

    /**
     * Starts a drag with a long-click and ends it with a single ACTION_UP at the target's centre
     * in drag-layer coordinates. No DOWN or MOVE is sent; the UP alone carries the drop point.
     */
    void drag(View v, View target) {
        launcher.onLongClick(v);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(target, loc);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, loc[0] + target.getWidth() / 2, loc[1] + target.getHeight() / 2, 0);
        launcher.getDragLayer().dispatchTouchEvent(up);
    }

    @Test
    public void dropOnIconMakesFolderAndDropOnFolderAddsIt() {
        // Dropping app 1 on app 0 leaves a folder at cell (0, 0). Its preview is animating at
        // first and stops once the clock moves on by a second.
        View target = desktopIcon(0);
        drag(desktopIcon(1), target);
        FolderIcon icon = (FolderIcon) ((CellLayout) Launcher.workspace.getChildAt(0)).getChildAt(0, 0);
        assertTrue(((FolderPreviewDefault) icon.preview).animating);
        idle(1000);
        assertFalse(((FolderPreviewDefault) icon.preview).animating);
        FolderInfo info = icon.getFolderInfo();
        // The new folder is registered in LauncherModel.folders under its own id, holding both
        // apps.
        assertEquals(LauncherModel.folders.get(info.id), info);
        assertEquals(2, info.contents.size());
        // A drop onto an existing folder takes effect only after time passes. Until then the
        // contents stay at two; afterwards app 2 is third, its container is the folder id, and its
        // desktop icon is gone.
        drag(desktopIcon(2), icon);
        assertEquals(2, info.contents.size());
        idle(1000);
        assertEquals(cn(2), info.contents.get(2).intent.getComponent());
        assertEquals(3, icon.getFolder().getItemCount());
        assertEquals(info.id, info.contents.get(2).container);
        assertNull(desktopIcon(2));
    }

    @Test
    public void tapOpensFolderAndTapStartsApp() {
        // Opening a folder attaches its view to the drag layer and sets opened. Tapping item 1
        // starts app 1. Back detaches the view and clears opened.
        FolderIcon icon = folderOf(3);
        icon.performClick();
        Folder folder = icon.getFolder();
        assertSame(launcher.getDragLayer(), folder.getParent());
        assertTrue(icon.getFolderInfo().opened);
        folder.getItemViews().get(1).performClick();
        assertEquals(cn(1), shadowOf(launcher).getNextStartedActivity().getComponent());
        launcher.onBackPressed();
        assertNull(folder.getParent());
        assertFalse(icon.getFolderInfo().opened);
    }

    @Test
    public void gameFolderBoosts() {
        // The shadowed ActivityManager reports 4 GB in total with 1 GB free and one running
        // process of app 8. After boosting, app 8 is expected as the package sent to background
        // killing.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4000000000L;
        mi.availMem = 1000000000L;
        shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("game", 1, new String[] {"com.test.app8"})));
        FolderIcon icon = folderOf(2);
        icon.getFolderInfo().gameFolder = true;
        icon.performClick();
        FolderProgressbar bar = icon.getFolder().progressbar;
        idle(0);
        // 75 is the used share, (4 − 1) / 4 = 75 %, and the status quotes the 1.0 GB that is free.
        assertEquals(75, bar.currentProgress);
        assertEquals(75, bar.progress);
        assertEquals("Boosted, 1.0 GB RAM is available", bar.statusView.getText().toString());
        assertEquals("com.test.app8", shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        launcher.onBackPressed();
        // With 3 GB free the target becomes (4 − 3) / 4 = 25 %. The bar reopens at 75 and steps
        // down one main-looper task at a time, so running single tasks reveals the first step to
        // 74.
        mi.availMem = 3000000000L;
        icon.performClick();
        assertEquals(75, bar.currentProgress);
        while (bar.currentProgress == 75) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(74, bar.currentProgress); // counts down from the last level first
        idle(0);
        assertEquals(25, bar.progress);
        assertEquals("Boosted, 3.0 GB RAM is available", bar.statusView.getText().toString());
    }
    /**
     * Returns the titles on one drawer page. List-style pages are read from their adapter's
     * AppEntry items, other pages from the TextViews in the grid container. One entry with the
     * launcher's own title is removed, so only the fake apps are counted.
     */
    static ArrayList<String> drawerPage(Launcher launcher, int page) {
        ArrayList<String> titles = new ArrayList<String>();
        View p = launcher.appsCustomizeContent.getPageAt(page);
        if (p instanceof AppsCustomizeListView) {
            AppsGridView list = ((AppsCustomizeListView) p).gridView;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                titles.add(((AppEntry) list.getAdapter().getItem(i)).title.toString());
            }
        } else {
            ViewGroup grid = ((AppsPageBase) p).getGridContainer();
            for (int i = 0; i < grid.getChildCount(); i++) {
                titles.add(((TextView) grid.getChildAt(i)).getText().toString());
            }
        }
        titles.remove(launcher.getString(com.malauncher.R.string.app_name)); // the launcher may list itself
        return titles;
    }

    @Test
    public void drawerGridListAndGroupTabs() {
        // The default grid is alphabetical by label. Its first cell is Apple, which is app 1, so
        // the tap starts app 1 and records one launch.
        launcher.findViewById(com.malauncher.R.id.all_apps_button).performClick();
        idle(0);
        assertEquals("[Apple, Banana, Cherry, Date, Fig, Grape, Kiwi, Lime, Mango]", drawerPage(launcher, 0).toString());
        ((AppsPageBase) launcher.appsCustomizeContent.getPageAt(0)).getGridContainer().getChildAt(0).performClick();
        assertEquals(cn(1), shadowOf(launcher).getNextStartedActivity().getComponent());
        assertEquals(1, AppUsageTracker.getInstance(launcher).getLaunchCount(cn(1)));
        // App 7 is hidden and a Fruit group holds apps 2, 5 and 7. After the groups broadcast, tab
        // 1 shows only the visible members, Mango then Cherry, in group order.
        LauncherSettings.prefs(launcher).edit().putString("hidden_packages", cn(7).getPackageName() + ";").putString("app_groups",
                "Fruit=" + cn(2).flattenToString() + ";" + cn(5).flattenToString() + ";" + cn(7).flattenToString() + ";").commit();
        launcher.sendBroadcast(new Intent("com.ma.launcher.ACTION_GROUPS_CHANGE"));
        idle(0);
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.malauncher.R.id.apps_customize_tabs);
        tabs.getChildAt(1).performClick();
        assertEquals("[Mango, Cherry]", drawerPage(launcher, 0).toString());
        launcher.onBackPressed();
        // drawer_style 1 switches to the list style, which gives two pages here, one per tab. The
        // group page lists Cherry, Mango, and adapter position 1 is Mango, app 2.
        LauncherSettings.prefs(launcher).edit().putString("drawer_style", "1").commit();
        launcher.findViewById(com.malauncher.R.id.all_apps_button).performClick();
        assertTrue(AppsCustomizePagedView.listStyle);
        assertEquals(2, launcher.appsCustomizeContent.getChildCount());
        tabs.getChildAt(1).performClick();
        assertEquals(1, launcher.appsCustomizeContent.getCurrentPage());
        assertEquals("[Cherry, Mango]", drawerPage(launcher, 1).toString());
        AppsGridView list = ((AppsCustomizeListView) launcher.appsCustomizeContent.getPageAt(1)).gridView;
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(cn(2), shadowOf(launcher).getNextStartedActivity().getComponent());
        assertEquals(1, AppUsageTracker.getInstance(launcher).getLaunchCount(cn(2)));
        // The all-apps tab holds eight entries because app 7 is still hidden.
        tabs.getChildAt(0).performClick();
        assertEquals(8, drawerPage(launcher, 0).size());
        // With activity checking on, starting an unregistered activity fails. Position 2 of the
        // list is Cherry, app 5, so tapping it after removal must show a dialog and leave its
        // launch count at 0.
        shadowOf(launcher.getApplication()).checkActivities(true);
        shadowOf(launcher.getPackageManager()).removeActivity(cn(5)); // uninstalled while the drawer shows it
        list = ((AppsCustomizeListView) launcher.appsCustomizeContent.getPageAt(0)).gridView;
        list.getAdapter().getView(2, null, list).performClick();
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, AppUsageTracker.getInstance(launcher).getLaunchCount(cn(5)));
    }

    @Test
    public void drawerListsAppsInTheStoredSortModeInBothStyles() {
        // App 4 gets the latest install time and app 0 the next. App 6 is launched twice and app 3
        // once. The custom order puts app 8 before app 2.
        shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(cn(4).getPackageName()).firstInstallTime = 9;
        shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(cn(0).getPackageName()).firstInstallTime = 5;
        AppUsageTracker.getInstance(launcher).onAppLaunched(cn(6));
        AppUsageTracker.getInstance(launcher).onAppLaunched(cn(6));
        AppUsageTracker.getInstance(launcher).onAppLaunched(cn(3));
        LauncherSettings.setDrawerCustomOrder(launcher, cn(8).flattenToString() + ";" + cn(2).flattenToString() + ";");
        // Expected orders by mode: 0 is reverse alphabetical; 1 is newest install first (Fig,
        // Kiwi), then alphabetical; 2 is most launched first (Lime twice, Banana once); 3 is the
        // custom order (Grape, Mango), then alphabetical.
        String[] modes = {"Mango, Lime, Kiwi, Grape, Fig, Date, Cherry, Banana, Apple", "Fig, Kiwi, Apple, Banana, Cherry, Date, Grape, Lime, Mango",
                "Lime, Banana, Apple, Cherry, Date, Fig, Grape, Kiwi, Mango", "Grape, Mango, Apple, Banana, Cherry, Date, Fig, Kiwi, Lime"};
        for (int m = 0; m < 4; m++) {
            // Even modes use the grid style and odd modes the list style, so each style is checked
            // against two sort modes.
            LauncherSettings.prefs(launcher).edit().putString("drawer_sort_mode", "" + m).putBoolean("drawer_sort_option", true)
                    .putString("drawer_style", "" + m % 2).commit();
            launcher.findViewById(com.malauncher.R.id.all_apps_button).performClick();
            assertEquals("[" + modes[m] + "]", drawerPage(launcher, 0).toString());
        }
    }

    @Test
    public void drawerOpensInTheStoredColourWithZoomOrSlideAndReadableLabels() {
        // Three rounds: grid with Zoom, list with Zoom, and grid with Slide. The background is
        // white for Zoom and black for Slide.
        View pane = (View) launcher.appsCustomizeContent.getParent();
        for (int s = 0; s < 3; s++) {
            String t = s < 2 ? "Zoom" : "Slide";
            int bg = s < 2 ? 0xFFFFFFFF : 0xFF000000; // as the Transition setting stores it
            LauncherSettings.prefs(launcher).edit().putString("drawer_transition", t).putString("drawer_style", "" + s % 2).commit();
            LauncherSettings.setDrawerBackgroundColor(launcher, bg);
            launcher.findViewById(com.malauncher.R.id.all_apps_button).performClick();
            assertEquals(bg, ((ColorDrawable) launcher.appsCustomizeContent.getBackground()).getColor());
            View page = launcher.appsCustomizeContent.getPageAt(0);
            TextView label = (TextView) (s == 1 ? ((AppsCustomizeListView) page).gridView.getAdapter().getView(0, null, (ViewGroup) page)
                    : ((AppsPageBase) page).getGridContainer().getChildAt(0));
            // Labels take the inverted background at full alpha. White gives ~0xFFFFFFFF |
            // 0xFF000000 = 0xFF000000, which is black; black gives white.
            assertEquals(~bg | 0xFF000000, label.getCurrentTextColor());
            // Right after opening, Zoom starts the pane at half scale and Slide starts it one pane
            // height down. After 400 ms the sum check holds only when the pane is back to scale 1
            // and translation 0.
            assertEquals(t.equals("Zoom") ? 0.5f : 1f, pane.getScaleX(), 0);
            assertEquals(t.equals("Zoom") ? 0 : pane.getHeight(), pane.getTranslationY(), 0);
            idle(400);
            assertEquals(0, pane.getTranslationY() + pane.getScaleX() - 1, 0);
        }
    }

    @Test
    public void drawerFolderFromBroadcastAppears() {
        // With app 0 in a home-screen folder, a broadcast carrying apps 3 and 4 and a title puts a
        // Tools folder first in the grid. Banana and Fig leave the list, while Kiwi still appears.
        folderOf(1); // a home-screen folder's app stays in the drawer once
        ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
        apps.add(cn(3));
        apps.add(cn(4));
        launcher.sendBroadcast(new Intent("com.ma.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")
                .putParcelableArrayListExtra("intent_key_apps", apps).putExtra("intent_key_title", "Tools"));
        idle(0);
        assertEquals("[Tools, Apple, Cherry, Date, Grape, Kiwi, Lime, Mango]", drawerPage(launcher, 0).toString());
        FolderIcon icon = (FolderIcon) ((AppsPageBase) launcher.appsCustomizeContent.getPageAt(0)).getGridContainer().getChildAt(0);
        assertEquals(2, icon.getFolder().getItemCount());
        // After the switch to the list style and the invalidation of page 0, that page holds nine
        // entries.
        LauncherSettings.prefs(launcher).edit().putString("drawer_style", "1").commit();
        launcher.appsCustomizeContent.invalidatePageData(0, 0, true);
        assertEquals(9, drawerPage(launcher, 0).size());
    }
}
