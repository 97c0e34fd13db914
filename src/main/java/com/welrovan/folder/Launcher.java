/*
 * Runs the home-screen activity. onCreate finds the views, registers a broadcast receiver and
 * starts LauncherLoadTask. loadInBackground fills a LoaderResult, with loadPart running on a
 * second thread, and onLoaderResultReady later reads the static loaderResult on the UI thread and
 * binds it. Every item is placed through addItem, which writes the database entry, adds the item
 * to LauncherModel.workspaceItems and builds its view with bindItem. System widgets pass through
 * allocate, bind, configure and place steps that hand pendingWidget from call to call, partly
 * through onActivityResult. The workspace, the load result, the groups and the badge state live in
 * static fields, reachable without an instance.
 */
package com.welrovan.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ma.ad.AdManager;
import com.ma.launcher.locker.LockAdminReceiver;
import com.ma.launcher.locker.UnlockPatternActivity;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.theme.store.config.AppPicksConfigService;
import com.ma.launcher.usage.AppUsageTracker;
import com.ma.launcher.theme.store.config.ThemeConfigService;
import com.ma.launcher.util.AppListUtil;
import com.ma.launcher.util.TrackingLogger;
import com.ma.sidebar.NotificationToolbarService;
import com.ma.sidebar.SwitchService;
import com.ma.widget.yahooweather.WeatherWidgetView;
import com.malauncher.R;

import java.util.ArrayList;
import java.util.List;

/** The home screen: pages of items and a hotseat, the drawer and the edit mode over them. */
public class Launcher extends Activity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
    /**
     * These are request codes for startActivityForResult, told apart in onActivityResult. That
     * switch also handles the literal codes 35, 36, 51, 69, 1105 and 1106, so a new code must not
     * reuse any of them.
     */
    static final int REQUEST_CREATE_SHORTCUT = 1, REQUEST_CREATE_APPWIDGET = 5, REQUEST_PICK_SHORTCUT = 7,
            REQUEST_PICK_APPWIDGET = 9, REQUEST_BIND_APPWIDGET = 11;
    /**
     * onCreate adds each name, prefixed with the launcher's action namespace, to the receiver's
     * filter next to ACTION_WALLPAPER_CHANGED. What each action does is up to
     * LauncherBroadcastReceiver.
     */
    private static final String[] RECEIVER_ACTIONS = {"ACTION_DRAWER_ADD_FOLDER_EVENT", "ACTION_TOUCHER_ADD_FAVORITE_APPS",
            "ACTION_TOUCHER_CHANGE_BRIGHTNESS", "ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS", "ACTION_HIDE_APPS_CHANGE",
            "ACTION_GESTURE_COVER_WIDGET_EVENT", "ACTION_ADD_CUSTOM_WIDGET_EVENT", "ACTION_SCREEN_SHOT_MYACTIVITY_EVENT",
            "ACTION_APPLY_THEME", "ACTION_KIDZONE_ACTIVITY", "ACTION_KIDZONE_FINISH", "ACTION_UNLOCK_GUEST_MODE",
            "ACTION_HIDE_LAUNCHER_VIEW", "ACTION_ACTIVITY_BATTERY_SAVER", "ACTION_UPDATE_UNREAD", "ACTION_UNREAD_UPDATE_APP",
            "ACTION_LO_THEME_ICON_CHANGE", "ACTION_LO_PICKS_ICON_CHANGE", "ACTION_LOTOOL_SELECT", "ACTION_GROUPS_CHANGE",
            "ACTION_ALL_APPS", "ACTION_SHOW_TEACHING_VIEW", "ACTION_UPDATA_BATMOBIAD", "CHECK_GAME_UPDATE_ACTION",
            "UPDATA_GAME_FOLDER_ACTION"};
    /**
     * Set in onCreate and read through getWorkspace. Because it is static, it refers to the
     * workspace of the most recently created activity.
     */
    static Workspace workspace;
    /**
     * Cleared at the start of onCreate and read by onLoaderResultReady, which needs it to be set
     * by then.
     */
    static LoaderResult loaderResult;
    static ArrayList<AppGroup> appGroups = new ArrayList<AppGroup>();
    /**
     * Set true on every load, right after appGroups is replaced with the freshly parsed groups.
     */
    static boolean appGroupsChanged;
    static boolean isCompactMenu;
    /**
     * Taken from LauncherAppState in onCreate; bindItem, the default layout and the folder code
     * all resolve icons through it.
     */
    IconCache iconCache;
    AppsData appsData = new AppsData();
    AppsCustomizePagedView appsCustomizeContent;
    EditModePagedView allWidgetsView;
    View launcherView;
    CellLayout hotseat;
    DeleteDropTarget deleteDropTarget;
    private DragLayer dragLayer;
    private DragController dragController;
    private View editModePanel;
    private TextView pageIndicator;
    private AppWidgetHost appWidgetHost;
    private LauncherBroadcastReceiver receiver;
    /** A widget waiting for the bind permission or its configure activity. */
    private LauncherAppWidgetInfo pendingWidget;

    static Workspace getWorkspace() {
        return workspace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so that a result from an earlier activity instance is never bound into this one.
        loaderResult = null;
        // LauncherAppState must be initialized before getIconCache and before the grid and
        // device-profile reads below.
        LauncherAppState.init(this);
        iconCache = LauncherAppState.getInstance().getIconCache();
        // Widget ids are allocated under this host id, so it must stay the same from run to run
        // for earlier widgets to keep working. startListening lets hosted widget views receive
        // updates.
        appWidgetHost = new AppWidgetHost(this, 1024);
        appWidgetHost.startListening();
        dragController = new DragController(this);
        LauncherModel.loadWidgetProviders(this);
        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        // The drag layer gets the shared controller before any drag can start, and allWidgetsView
        // is attached to the same controller below.
        dragLayer.dragController = dragController;
        launcherView = findViewById(R.id.launcher_view);
        workspace = (Workspace) findViewById(R.id.workspace);
        hotseat = (CellLayout) findViewById(R.id.hotseat);
        // The hotseat is a single row with one column per hotseat icon in the device profile.
        hotseat.setGridSize(LauncherAppState.getInstance().getGrid().getDeviceProfile().numHotseatIcons, 1);
        hotseat.setOnLongClickListener(this);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        deleteDropTarget = (DeleteDropTarget) findViewById(R.id.delete_target);
        appsCustomizeContent = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        editModePanel = findViewById(R.id.editmode_panel);
        allWidgetsView = (EditModePagedView) findViewById(R.id.editmode_paged_view);
        allWidgetsView.attach(this, dragController);
        // All of these views go to onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.search_bar, R.id.all_apps_button, R.id.editmode_tab_apps, R.id.editmode_tab_widgets,
                R.id.editmode_tab_wallpapers, R.id.editmode_tab_menu}) {
            findViewById(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        for (String action : RECEIVER_ACTIONS) {
            filter.addAction("com.ma.launcher." + action);
        }
        receiver = new LauncherBroadcastReceiver(this);
        // From Android 13 on, a runtime receiver must say whether it is exported;
        // RECEIVER_EXPORTED lets broadcasts from other apps reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        boolean sidebar = LauncherSettings.isSwitchServiceEnabled(this);
        if (sidebar) {
            startService(new Intent(this, SwitchService.class));
        }
        // The notification toolbar service also starts whenever the sidebar service starts, even
        // if its own setting is off.
        if (sidebar || LauncherSettings.isNotificationToolbarEnabled(this)) {
            startService(new Intent(this, NotificationToolbarService.class));
        }
        if (savedInstanceState != null) {
            setIntent(new Intent()); // a tool that started the launcher has run
        }
        // The load runs asynchronously, so the workspace and hotseat stay as inflated until
        // onLoaderResultReady binds the result.
        new LauncherLoadTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeBroadcastState reads appsCustomizeContent and launcherView, both of which onCreate
        // sets before the first resume.
        resumeBroadcastState();
    }

    /** ACTION_TOOL (AppListUtil.createIntent) comes here by the manifest (or starts the launcher): the tools it runs itself; false for another intent. */
    boolean runTool(Intent intent) {
        // The theme and app-picks checks read the same tool_key extra, so an intent without that
        // extra returns false and does nothing.
        String key = intent.getStringExtra("tool_key");
        if ("lo_help".equals(key)) {
            showTeachingView();
        } else if ("lo_import".equals(key)) {
            LauncherImport.run(this);
        } else if (isThemeIntent(intent) || isAppPicksIntent(intent)) {
            // Both store tools search the market for the shortcut name carried in the intent.
            AppListUtil.searchMarket(this, intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the receiver, the edit mode's receiver and widget-host
        // listening are released, and an open notice dialog is dismissed so its window does not
        // outlive the activity.
        unregisterReceiver(receiver);
        allWidgetsView.unregisterLauncherReceiver();
        appWidgetHost.stopListening();
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
    }

    /** Background load (LauncherLoadTask): drawer apps, saved items (or a default layout), groups. */
    void loadInBackground(LoaderResult r) {
        // loadPart runs on this second thread while the database and drawer load here. The two
        // threads write different fields of the same LoaderResult, and the join at the end makes
        // the other thread's writes visible before this method returns.
        LoaderThread part = new LoaderThread(this, "launcher-loader", r);
        part.start();
        // The drawer list must load first, because both the default layout below and loadAppGroups
        // read drawerAdapter.entries.
        appsData.load(this);
        LauncherModel.loadWorkspace(this, r.items);
        // With no saved items, the drawer apps are laid out in drawer order, filling pages of
        // numColumns by numRows.
        if (r.items.isEmpty()) {
            DeviceProfile p = LauncherAppState.getInstance().getGrid().getDeviceProfile();
            int perPage = p.numColumns * p.numRows;
            for (int i = 0; i < appsData.drawerAdapter.entries.size(); i++) {
                AppInfo ai = new AppInfo(appsData.drawerAdapter.entries.get(i).componentName, iconCache);
                ai.getIcon(iconCache);
                // Index i goes to page i / perPage, column i % numColumns and row (i % perPage) /
                // numColumns. With 4 columns and 5 rows (perPage 20), app 23 lands on page 1,
                // column 3, row 0.
                LauncherModel.addOrMoveItemInDatabase(this, ai, -100, i / perPage, i % p.numColumns, i % perPage / p.numColumns);
                r.items.add(ai);
            }
        }
        r.appGroups = loadAppGroups();
        try {
            // An interrupt restores the thread's interrupt flag and returns without waiting any
            // longer.
            part.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Part of the load run on its own thread (LoaderThread): store checks and badge texts. */
    void loadPart(LoaderResult r) {
        // These reads run off the UI thread; their values reach the static fields only in
        // onLoaderResultReady.
        r.hasNewTheme = ThemeConfigService.hasNewTheme(this);
        r.hasNewPicks = AppPicksConfigService.hasNewApps(this);
        r.missedCallCountString = LauncherSettings.getPrefValue(this, "pref_more_missed_call_count_string");
        r.unreadSmsCountString = LauncherSettings.getPrefValue(this, "pref_more_unread_sms_count_string");
    }

    /** On the UI thread: binds the loaded items, the drawer and the edit mode's apps. */
    void onLoaderResultReady() {
        // The badge and store values are copied into the statics before binding, because bindItem
        // (through applyNewMarks) and updateUnreadViews read them.
        LoaderResult r = loaderResult;
        hasNewTheme = r.hasNewTheme;
        hasNewPicks = r.hasNewPicks;
        missedCallCountString = r.missedCallCountString;
        unreadSmsCountString = r.unreadSmsCountString;
        missedCallOption = LauncherSettings.getMissedCallOption(this);
        unreadSmsOption = LauncherSettings.getUnreadSmsOption(this);
        appGroups = r.appGroups;
        appGroupsChanged = true;
        // Existing views are cleared first, so a repeated load rebuilds the pages instead of
        // adding to them.
        workspace.removeAllViews();
        hotseat.removeAllViews();
        // Pages are counted from the highest desktop screenId, and hotseat items are not counted.
        // Desktop items on screens 0 and 2 give three pages, and there is at least one page even
        // with no items.
        int pages = 1;
        for (ItemInfo item : r.items) {
            if (item.container == -100) {
                pages = Math.max(pages, (int) item.screenId + 1);
            }
        }
        for (int i = 0; i < pages; i++) {
            CellLayout page = new CellLayout(this);
            page.setOnLongClickListener(this);
            workspace.addView(page);
        }
        // Every page exists before this loop runs, so getCellLayout can resolve the screenId of
        // each desktop item.
        for (ItemInfo item : r.items) {
            bindItem(item);
        }
        workspace.snapToPage(0);
        // The drawer and the edit mode's app list share this one copy of the drawer entries, so
        // later changes to drawerAdapter.entries reach neither of them until they are set again.
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>(appsData.drawerAdapter.entries);
        appsCustomizeContent.setApps(apps);
        appsCustomizeContent.invalidatePageData(0, 0, true);
        appsCustomizeContent.updateGroupTabs();
        allWidgetsView.setAppItems(apps);
        updateUnreadViews();
        // The launching intent is checked last, after all views exist, so a tool that started the
        // launcher runs on a bound screen.
        runTool(getIntent());
    }

    /** Makes the item's view and puts it in its cell on its page or the hotseat. */
    View bindItem(ItemInfo item) {
        View v;
        // The branch goes by the item's class first and then by itemType. Type 4 is a system
        // widget hosted by appWidgetHost; any other item that reaches the later branches is cast
        // to LauncherAppWidgetInfo and shown as a built-in widget.
        if (item instanceof AppInfo) {
            BubbleTextView b = new BubbleTextView(this);
            b.applyFromAppInfo((AppInfo) item, iconCache);
            b.setOnClickListener(this);
            v = b;
        } else if (item instanceof FolderInfo) {
            v = new FolderIcon(this, (FolderInfo) item);
        } else if (item.itemType == 4) {
            LauncherAppWidgetInfo wi = (LauncherAppWidgetInfo) item;
            v = appWidgetHost.createView(this, wi.appWidgetId, wi.providerInfo);
        } else if (((LauncherAppWidgetInfo) item).appWidgetId == 8083) {
            v = new WeatherWidgetView(this);
        } else {
            BuiltInWidgetInfo bi = new BuiltInWidgetInfo(((LauncherAppWidgetInfo) item).appWidgetId, 5);
            TextView t = new TextView(this);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(0xFFFFFFFF);
            t.setText(bi.title);
            t.setCompoundDrawablesWithIntrinsicBounds(0, BuiltInWidgets.getPreviewImage(bi), 0, 0);
            v = t;
        }
        // The tag lets onClick, onLongClick and updateUnreadForApp get the item back from its
        // view.
        v.setTag(item);
        v.setOnLongClickListener(this);
        // getCellLayout picks the hotseat for container -101 and otherwise the workspace page at
        // screenId, so that page must already exist.
        getCellLayout(item.container, item.screenId).addViewToCellLayout(v, -1, View.NO_ID,
                new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY), true);
        if (item instanceof AppInfo && (isThemeIntent(((AppInfo) item).intent) || isAppPicksIntent(((AppInfo) item).intent))) {
            applyNewMarks((ViewGroup) v.getParent()); // only a Themes or App picks icon takes a mark
        }
        return v;
    }

    /** A placed Themes or App picks icon takes the mark that the store's current news call for. */
    void applyNewMarks(ViewGroup g) {
        // Runs at once on the calling thread, not posted as in updateNewMarkIcons, so the mark is
        // set before bindItem returns the view.
        new IconRefreshTask(this, g, "THEME", hasNewTheme).run();
        new IconRefreshTask(this, g, "APPS", hasNewPicks).run();
    }

    /** Saves a new item at the cell and shows it. */
    View addItem(ItemInfo item, long container, long screenId, int x, int y) {
        // The database entry is written before the view is built; addFolder reads the folder's id
        // only after this call returns.
        LauncherModel.addOrMoveItemInDatabase(this, item, container, screenId, x, y);
        LauncherModel.workspaceItems.add(item);
        return bindItem(item);
    }

    /** A drop on a free cell of something that is not yet on the home screen. */
    boolean addItemFromDrop(Object info, long container, long screenId, int[] cell) {
        // An app is placed straight at the drop cell, which is taken to be free.
        if (info instanceof AppInfo) {
            addItem((ItemInfo) info, container, screenId, cell[0], cell[1]);
        } else if (info instanceof PendingAddBuiltInWidgetInfo) {
            PendingAddBuiltInWidgetInfo p = (PendingAddBuiltInWidgetInfo) info;
            int id = p.widgetInfo.id;
            if (id == 8087 || id == 8088 || id == 8090 || id == 8091) { // setup first, as on a tap, then placed at the cell
                allWidgetsView.onClick(allWidgetsView.dragTile);
                allWidgetsView.dropCell = cell;
                return true;
            }
            // addBuiltInWidget checks that the span fits and, when it does not, shows the
            // out-of-space toast and returns false, which becomes this method's result.
            return addBuiltInWidget(p, container, screenId, cell, new int[]{p.spanX, p.spanY});
        } else if (info instanceof PendingAddWidgetInfo) {
            PendingAddWidgetInfo p = (PendingAddWidgetInfo) info;
            LauncherAppWidgetInfo wi = new LauncherAppWidgetInfo(p.providerInfo);
            // A widget already bound during the drag keeps that id, and its view leaves the drag
            // layer. Otherwise addAppWidget allocates a new id when appWidgetId is -1.
            if (p.boundWidget != null) {
                wi.appWidgetId = p.boundWidget.getAppWidgetId();
                dragLayer.removeView(p.boundWidget);
            }
            wi.spanX = p.spanX;
            wi.spanY = p.spanY;
            addAppWidget(wi, container, screenId, cell);
        } else {
            return false;
        }
        return true;
    }

    /** Binds the widget id (asking the user if needed), runs the configure activity if any, then places the widget. */
    void addAppWidget(LauncherAppWidgetInfo info, long container, long screenId, int[] cell) {
        // The position is stored on the info first, because the later steps may run only after an
        // activity result and read it back from pendingWidget.
        info.container = container;
        info.screenId = screenId;
        info.cellX = cell[0];
        info.cellY = cell[1];
        if (info.appWidgetId == -1) {
            info.appWidgetId = appWidgetHost.allocateAppWidgetId();
        }
        // pendingWidget holds one widget at a time until configureOrPlaceWidget places it or a
        // failed result deletes its id.
        pendingWidget = info;
        // bindAppWidgetIdIfAllowed binds without asking when this app already has the bind
        // permission. Otherwise the system bind screen opens, and the add resumes in
        // onActivityResult with REQUEST_BIND_APPWIDGET.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(info.appWidgetId, info.providerName)) {
            configureOrPlaceWidget(true);
        } else {
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.providerName), REQUEST_BIND_APPWIDGET);
        }
    }

    /**
     * This is the second step of a widget add. With configure true and a configure activity
     * declared, it starts that activity and returns, leaving pendingWidget set. Otherwise it
     * clears pendingWidget and places the widget: a cellX below zero asks findCellForSpan for the
     * first area that fits, while a given cell must be vacant for the whole span. When there is no
     * room, the allocated id is deleted and the toast names the hotseat or the desktop.
     */
    private void configureOrPlaceWidget(boolean configure) {
        if (configure && pendingWidget.providerInfo.configure != null) {
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(pendingWidget.providerInfo.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidget.appWidgetId), REQUEST_CREATE_APPWIDGET);
            return;
        }
        LauncherAppWidgetInfo info = pendingWidget;
        pendingWidget = null;
        CellLayout layout = getCellLayout(info.container, info.screenId);
        int[] cell = {info.cellX, info.cellY};
        if (cell[0] < 0 ? !layout.findCellForSpan(cell, info.spanX, info.spanY) : !layout.isRegionVacant(cell[0], cell[1], info.spanX, info.spanY)) {
            appWidgetHost.deleteAppWidgetId(info.appWidgetId);
            showOutOfSpaceMessage(isHotseatLayout(layout));
            return;
        }
        addItem(info, info.container, info.screenId, cell[0], cell[1]);
    }

    /**
     * No widget id is bound here. The item is stored with itemType 5, and its appWidgetId is set
     * to the built-in widget's id, which bindItem uses to pick the view. Returns false after the
     * toast when there is no room.
     */
    public boolean addBuiltInWidget(PendingAddBuiltInWidgetInfo info, long container, long screenId, int[] cellXY, int[] span) {
        CellLayout layout = getCellLayout(container, screenId);
        // A negative x asks for the first free area of the span, which findCellForSpan writes back
        // into cellXY; otherwise the given region must be empty.
        if (cellXY[0] < 0 ? !layout.findCellForSpan(cellXY, span[0], span[1]) : !layout.isRegionVacant(cellXY[0], cellXY[1], span[0], span[1])) {
            showOutOfSpaceMessage(isHotseatLayout(layout));
            return false;
        }
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(null);
        item.itemType = 5;
        item.id = info.id;
        item.appWidgetId = info.widgetInfo.id;
        item.spanX = span[0];
        item.spanY = span[1];
        addItem(item, container, screenId, cellXY[0], cellXY[1]);
        return true;
    }

    /** An app by its component; an intent without one (a launcher tool) is kept whole, titled by EXTRA_SHORTCUT_NAME. */
    public void addShortcutFromIntent(Intent intent, long container, long screenId, int x, int y) {
        AppInfo ai = intent.getComponent() != null ? new AppInfo(intent.getComponent(), iconCache) : new AppInfo();
        if (ai.intent == null) {
            ai.intent = intent;
            ai.title = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        }
        addItem(ai, container, screenId, x, y);
    }

    public FolderIcon addFolder(CellLayout layout, long screenId, int x, int y) {
        return addFolder(layout, screenId, x, y, FolderInfo.TYPE_NORMAL, getString(R.string.folder_name));
    }

    /**
     * The container is -101 on the hotseat and -100 on a desktop page; screenId is saved as given
     * in both cases.
     */
    FolderIcon addFolder(CellLayout layout, long screenId, int x, int y, int type, String title) {
        FolderInfo fi = new FolderInfo();
        fi.folderType = type;
        fi.title = title;
        FolderIcon icon = (FolderIcon) addItem(fi, isHotseatLayout(layout) ? -101 : -100, screenId, x, y);
        // The folder is registered by id only after addItem has saved it, since fi.id is read
        // here.
        LauncherModel.folders.put(fi.id, fi);
        return icon;
    }

    /** Requests 35, 36, 69: a folder of the chosen apps in the first free cell of the current page. */
    private void addFolderOfApps(ArrayList<ComponentName> apps, int type, String title) {
        // findVacantCell looks for one free cell on the current page and writes its position into
        // xy.
        CellLayout layout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        int[] xy = new int[2];
        // A null app list, meaning the result had no list extra, is handled like a full page and
        // shows the desktop out-of-space message.
        if (apps == null || !layout.findVacantCell(xy, 1)) {
            showOutOfSpaceMessage(false);
            return;
        }
        FolderIcon fi = addFolder(layout, workspace.getCurrentPage(), xy[0], xy[1], type, title);
        // The apps are added through the folder icon after the folder itself has been placed and
        // registered.
        for (ComponentName cn : apps) {
            fi.addItem(new AppInfo(cn, iconCache));
        }
    }

    public boolean isHiddenApp(AppInfo info) {
        // The hidden and private lists are strings with each entry ended by ';'. Appending ';' to
        // the key stops a package name from matching the start of a longer one: "a.b;" is not
        // found in "a.bc;".
        ComponentName cn = info.intent.getComponent();
        return cn != null && (LauncherSettings.getHiddenPackages(this).contains(cn.getPackageName() + ";")
                || LauncherSettings.getPrivateFolderComponents(this).contains(cn.flattenToString() + ";"));
    }

    public CellLayout getCellLayout(long container, long screenId) {
        // Container -101 is the hotseat; every other container is looked up as a workspace page by
        // screenId.
        return container == -101 ? hotseat : (CellLayout) workspace.getChildAt((int) screenId);
    }

    public boolean isHotseatLayout(CellLayout layout) {
        return layout == hotseat;
    }

    public int getCurrentWorkspaceScreen() {
        return workspace.getCurrentPage();
    }

    /**
     * One filled circle for the current page and one hollow circle for each other page, so page 1
     * of 3 shows ○●○.
     */
    void updatePageIndicator() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            s.append(i == workspace.getCurrentPage() ? '\u25CF' : '\u25CB');
        }
        pageIndicator.setText(s);
    }

    public void showOutOfSpaceMessage(boolean hotseat) {
        Toast.makeText(this, hotseat ? R.string.hotseat_out_of_space : R.string.out_of_space, Toast.LENGTH_SHORT).show();
    }

    /** The edit panel steps aside while an item from it is dragged onto a page. */
    public void enterSpringLoadedDragMode(boolean animated) {
        // The panel is hidden with INVISIBLE, not GONE, so exitSpringLoadedDragMode can tell a
        // panel hidden by a drag from one closed by showEditMode.
        if (editModePanel.getVisibility() == View.VISIBLE) {
            editModePanel.setVisibility(View.INVISIBLE);
        }
    }

    public void exitSpringLoadedDragMode() {
        if (editModePanel.getVisibility() == View.INVISIBLE) {
            editModePanel.setVisibility(View.VISIBLE);
        }
    }

    public void unlockScreenOrientation(boolean immediate, boolean force) {
        // Both flags are ignored, and the orientation always goes back to unspecified.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    void showEditMode(boolean show) {
        editModePanel.setVisibility(show ? View.VISIBLE : View.GONE);
        // The hotseat is made INVISIBLE rather than GONE while editing, so it keeps its place in
        // the layout.
        hotseat.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        // a closed panel drops its loads and previews; they load again when it opens
        if (show) {
            allWidgetsView.refresh();
        } else {
            allWidgetsView.clearLoadingState();
        }
    }

    public void showAllApps(boolean animated, ContentType type, boolean resetPage) {
        // With resetPage, the drawer is rebuilt from drawerAdapter.entries before it is shown.
        if (resetPage) {
            refreshAllAppsView();
        }
        appsCustomizeContent.setBackgroundColor(LauncherSettings.getDrawerBackgroundColor(this));
        appsCustomizeContent.setVisibility(View.VISIBLE);
        launcherView.setVisibility(View.INVISIBLE);
        if (animated) { // "Zoom" grows the drawer in, "Slide" moves it up
            View pane = (View) appsCustomizeContent.getParent();
            // The drawer_transition preference defaults to Slide. Zoom starts at half scale in
            // place, Slide starts at full size one pane height below, and both animate over 300 ms
            // to full scale at rest.
            float from = "Zoom".equals(LauncherSettings.prefs(this).getString("drawer_transition", "Slide")) ? 0.5f : 1f;
            pane.setScaleX(from);
            pane.setScaleY(from);
            pane.setTranslationY(from < 1 ? 0 : pane.getHeight());
            pane.animate().scaleX(1f).scaleY(1f).translationY(0).setDuration(300);
        }
    }

    /** Closes the drawer and the edit mode. */
    void showWorkspace(boolean animated) {
        // Closing the edit mode also shows the hotseat again, so this always returns the home view
        // to its normal state.
        showEditMode(false);
        appsCustomizeContent.setVisibility(View.GONE);
        launcherView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back closes, in this order, an open folder, then the edit panel (shown or hidden by a
        // drag), then the drawer. With none of them open it does nothing, because super is never
        // called and the activity does not finish.
        if (Folder.closeOpenFolder(this)) {
            return;
        }
        if (editModePanel.getVisibility() != View.GONE) {
            showEditMode(false);
        } else if (appsCustomizeContent.getVisibility() == View.VISIBLE) {
            showWorkspace(true);
        }
    }

    public void pickSystemWidget() {
        // A widget id is allocated before the picker opens, and the REQUEST_PICK_APPWIDGET case in
        // onActivityResult either continues with it or deletes it.
        startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId()), REQUEST_PICK_APPWIDGET);
    }

    public void pickSystemShortcut() {
        // The system activity picker lists apps that offer ACTION_CREATE_SHORTCUT, and
        // onActivityResult starts the chosen one for REQUEST_CREATE_SHORTCUT.
        startActivityForResult(new Intent(Intent.ACTION_PICK_ACTIVITY)
                .putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT)), REQUEST_PICK_SHORTCUT);
    }

    public void pickWallpaper() {
        startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** A list of the tools; a tap starts the tool's intent. */
    public void showToolBox(final ArrayList<AppInfo> tools) {
        // The titles and the tools share indexes, so which in the click handler picks the matching
        // tool.
        CharSequence[] titles = new CharSequence[tools.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tools.get(i).title;
        }
        new AlertDialog.Builder(this, R.style.HoloLightAlertDialog).setItems(titles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivitySafely(tools.get(which).intent);
            }
        }).show();
    }

    /** Menu items 3, 5 and 6 are wired by the edit mode itself; the launcher answers them in onClick. */
    public void setupSettingView(EditModeSettingLayoutView layout) {
    }

    public static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return spanFor(context, info.minWidth, info.minHeight);
    }

    public static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        // A resize minimum of zero or less falls back to the normal minimum for that side.
        return spanFor(context, info.minResizeWidth > 0 ? info.minResizeWidth : info.minWidth,
                info.minResizeHeight > 0 ? info.minResizeHeight : info.minHeight);
    }

    /** n cells hold (70n - 30) dp. */
    private static int[] spanFor(Context context, int widthPx, int heightPx) {
        float density = context.getResources().getDisplayMetrics().density;
        DeviceProfile p = LauncherAppState.getInstance().getGrid().getDeviceProfile();
        // Pixels become dp, then n = ceil((dp + 30) / 70), clamped to 1 through numColumns or
        // numRows. A width of 250 dp gives ceil(280 / 70) = 4 cells, and 110 dp gives exactly 2.
        return new int[]{Math.max(1, Math.min(p.numColumns, (int) Math.ceil((widthPx / density + 30) / 70))),
                Math.max(1, Math.min(p.numRows, (int) Math.ceil((heightPx / density + 30) / 70)))};
    }

    public AppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public AppsData getAppsData() {
        return appsData;
    }

    /** A tool intent, or HOME pressed while the home screen shows. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // runTool handles tool intents first. Without window focus, as when coming back to the
        // launcher from another activity, no gesture action runs.
        if (!runTool(intent) && hasWindowFocus()) {
            runGestureAction("button_home");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the Recents key, the key is consumed when runGestureAction handles it; otherwise the
        // default key handling runs.
        return keyCode == KeyEvent.KEYCODE_APP_SWITCH && runGestureAction("button_recents") || super.onKeyDown(keyCode, event);
    }

    /** Runs the action stored for a key of the Gestures and buttons screen while its box is on and the device admin granted; false for none. */
    boolean runGestureAction(String key) {
        // Keys starting with "button" are gated by buttons_enabled and all other keys by
        // gesture_enabled. Both also need the lock admin to be active, or the action is "none".
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        SharedPreferences p = LauncherSettings.prefs(this);
        String action = p.getBoolean(key.startsWith("button") ? "buttons_enabled" : "gesture_enabled", false)
                && dpm.isAdminActive(new ComponentName(this, LockAdminReceiver.class)) ? p.getString(key, "none") : "none";
        if (action.equals("drawer")) {
            showAllApps(true, ContentType.APP, true);
        } else if (action.equals("edit_mode")) {
            showEditMode(true);
        } else if (action.equals("settings")) {
            startActivity(new Intent(this, LauncherSetting.class));
        } else if (action.equals("notifications")) {
            try {
                // The status bar service is reached by reflection because expandNotificationsPanel
                // is not public API. Any failure leaves the panel closed, and the method still
                // returns true.
                Object bar = getSystemService("statusbar");
                bar.getClass().getMethod("expandNotificationsPanel").invoke(bar);
            } catch (Exception e) {
            }
        } else if (action.equals("lock")) {
            // lockNow needs an active device admin, which the check above already requires for any
            // action to run.
            dpm.lockNow();
        } else {
            return false;
        }
        return true;
    }

    /** A locked app (still installed) starts only through the unlock screen, after the right pattern; false when it cannot launch. */
    boolean startActivitySafely(Intent intent) {
        ComponentName cn = intent.getComponent();
        // A locked app goes to the unlock screen only while it still resolves. A locked app that
        // no longer resolves falls through to startActivity and the cannot-launch dialog.
        if (cn != null && LauncherSettings.getLockedApps(this).contains(cn.flattenToString() + ";")
                && getPackageManager().resolveActivity(intent, 0) != null) {
            UnlockPatternActivity.start(this, -1, cn.getPackageName(), intent);
            return true;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The package comes from the component, or else from the intent's package, which may
            // be null.
            showCannotLaunchDialog(intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ok needs both RESULT_OK and non-null data; requests 1105 and 1106 read no data, so they
        // check only the result code.
        boolean ok = resultCode == RESULT_OK && data != null;
        switch (requestCode) {
            case 51:
                if (ok) {
                    saveSidebarFavorites(data);
                }
                break;
            case 1105:
            case 1106:
                if (resultCode == RESULT_OK) {
                    kidZoneActive = false;
                    refreshAllAppsView();
                }
                break;
            case 35:
            case 36:
                if (ok) {
                    addFolderOfApps(data.<ComponentName>getParcelableArrayListExtra("intent_key_apps"),
                            requestCode == 35 ? FolderInfo.TYPE_NORMAL : FolderInfo.TYPE_SUPER, getString(R.string.folder_name));
                }
                break;
            case 69:
                if (ok) {
                    ArrayList<ComponentName> apps = data.getParcelableArrayListExtra("intent_key_apps");
                    StringBuilder s = new StringBuilder();
                    // Each app is stored as its flattened component followed by ';', the same form
                    // isHiddenApp searches for.
                    for (ComponentName cn : apps) {
                        s.append(cn.flattenToString()).append(';');
                    }
                    // The stored private list is replaced, not merged, before the private folder
                    // is created.
                    LauncherSettings.setPrivateFolderComponents(this, s.toString());
                    addFolderOfApps(apps, FolderInfo.TYPE_PRIVATE, getString(R.string.private_folder_name));
                }
                break;
            case REQUEST_PICK_APPWIDGET:
                if (data != null) {
                    // The picker returns the id even on a cancel, so the id is deleted here when
                    // the result is not OK or no provider is found for it.
                    int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    AppWidgetProviderInfo p = AppWidgetManager.getInstance(this).getAppWidgetInfo(id);
                    if (resultCode == RESULT_OK && p != null) {
                        pendingWidget = new LauncherAppWidgetInfo(p);
                        pendingWidget.appWidgetId = id;
                        int[] span = getSpanForWidget(this, p);
                        pendingWidget.spanX = span[0];
                        pendingWidget.spanY = span[1];
                        pendingWidget.container = -100;
                        pendingWidget.screenId = workspace.getCurrentPage();
                        // cellX -1 makes configureOrPlaceWidget search the current page for room.
                        pendingWidget.cellX = -1;
                        configureOrPlaceWidget(true);
                    } else {
                        appWidgetHost.deleteAppWidgetId(id);
                    }
                }
                break;
            case REQUEST_BIND_APPWIDGET:
            case REQUEST_CREATE_APPWIDGET:
                // With no pending widget, as in a new activity instance, the result does nothing.
                if (pendingWidget != null) {
                    if (resultCode != RESULT_OK) {
                        appWidgetHost.deleteAppWidgetId(pendingWidget.appWidgetId);
                        pendingWidget = null;
                    } else {
                        // After a bind, the widget may still need its configure activity; after
                        // configuring, it is placed directly.
                        configureOrPlaceWidget(requestCode == REQUEST_BIND_APPWIDGET);
                    }
                }
                break;
            case REQUEST_PICK_SHORTCUT:
                if (ok) {
                    // The picker's result is itself the intent that starts the chosen app's
                    // shortcut-creation activity.
                    startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
                }
                break;
            case REQUEST_CREATE_SHORTCUT:
                if (ok) {
                    addShortcutFromResult(data);
                }
                break;
            default:
                break;
        }
    }

    /** A shortcut made by another app: its intent, name and icon, in the first free cell of the current page. */
    private void addShortcutFromResult(Intent data) {
        CellLayout layout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        int[] xy = new int[2];
        if (!layout.findVacantCell(xy, 1)) {
            showOutOfSpaceMessage(false);
            return;
        }
        AppInfo ai = new AppInfo();
        // The icon extra is rescaled to the profile's icon size at scale 1, without the mark; when
        // the extra is missing, no icon is set here.
        ai.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        ai.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (icon != null) {
            ai.setIcon(IconUtils.createIconBitmap(this, icon, false, 1f));
        }
        addItem(ai, -100, workspace.getCurrentPage(), xy[0], xy[1]);
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        // A launch is counted by AppUsageTracker only when startActivitySafely returns true, which
        // includes handing the app off to the unlock screen, and only for component intents.
        if (tag instanceof AppInfo) {
            Intent intent = ((AppInfo) tag).intent;
            if (startActivitySafely(intent) && intent.getComponent() != null) {
                AppUsageTracker.getInstance(this).onAppLaunched(intent.getComponent());
            }
            return;
        }
        if (tag instanceof AppEntry) {
            // Drawer entries launch without being counted by the usage tracker.
            startActivitySafely(((AppEntry) tag).intent);
            return;
        }
        int id = v.getId();
        if (id == R.id.search_bar) {
            new GoogleSearchLauncher(this).startGoogleSearch();
        } else if (id == R.id.all_apps_button) {
            showAllApps(true, ContentType.APP, true);
        } else if (id == R.id.editmode_tab_apps) {
            allWidgetsView.setContentType(ContentType.APP);
        } else if (id == R.id.editmode_tab_widgets) {
            allWidgetsView.setContentType(ContentType.WIDGET);
        } else if (id == R.id.editmode_tab_wallpapers) {
            allWidgetsView.setContentType(ContentType.WALLPAPER);
        } else if (id == R.id.editmode_tab_menu) {
            allWidgetsView.setContentType(ContentType.SETTING);
        } else if (id == R.id.menu_app_layout3) {
            startActivity(new Intent(this, LauncherSetting.class));
        } else if (id == R.id.menu_app_layout5) {
            pickWallpaper();
        } else if (id == R.id.menu_app_layout6) {
            HideAppsShowActivity.start(this, 1001);
        }
    }

    /** Menu items dim while pressed. */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Every event other than ACTION_DOWN, including a move, restores full opacity. Returning
        // false lets the click still fire.
        v.setAlpha(action == MotionEvent.ACTION_DOWN ? 0.5f : 1f);
        return false;
    }

    /** A long press on empty home space opens the edit mode; on an item it starts dragging the item. */
    public boolean onLongClick(View v) {
        // A long press during a drag is ignored and not consumed.
        if (dragController.isDragging()) {
            return false;
        }
        // A CellLayout here is an empty page or the hotseat, which got this listener in
        // onLoaderResultReady and onCreate; item views got it in bindItem.
        if (v instanceof CellLayout) {
            showEditMode(true);
        } else {
            workspace.startDrag(v);
        }
        return true;
    }

    // broadcast actions
    static boolean searchStarted, hasNewTheme, hasNewPicks, missedCallOption, unreadSmsOption;
    /**
     * These badge texts are copied from the load result, and updateUnreadForApp shows them only
     * while the matching option is on.
     */
    static String missedCallCountString, unreadSmsCountString;
    ArrayList<Integer> gestureWidgetIds = new ArrayList<Integer>();
    int[] pendingDropCell;
    /**
     * kidZoneActive is cleared when request 1105 or 1106 returns RESULT_OK.
     */
    boolean customWidgetAdded, kidZoneActive;
    AdManager batMobiAd;
    /**
     * Dismissed in onDestroy, and set back to null by onSearchNoticeConfirmed.
     */
    AlertDialog noticeDialog;
    View teachingView;

    /** From onResume: search may start again; a hidden home view shows again (not under an open drawer). */
    void resumeBroadcastState() {
        searchStarted = false;
        // An open drawer means showAllApps hid launcherView on purpose, so the view stays hidden.
        if (appsCustomizeContent.getVisibility() != View.VISIBLE) {
            launcherView.setVisibility(View.VISIBLE);
        }
    }

    FolderInfo createDrawerFolder(String title) {
        FolderInfo fi = new FolderInfo();
        fi.title = title;
        // A drawer folder is saved under the drawer's container id at screen 0, cell (0, 0), and
        // no view for it is made here.
        LauncherModel.addOrMoveItemInDatabase(this, fi, AppsCustomizePagedView.CONTAINER_DRAWER, 0L, 0, 0);
        return fi;
    }

    void refreshAllAppsView() {
        appsCustomizeContent.setApps(new ArrayList<AppEntry>(appsData.drawerAdapter.entries));
        appsCustomizeContent.invalidatePageData(0, 0, true);
    }

    void updateFolderContents(FolderInfo fi, List<ComponentName> apps, boolean animate) {
        if (fi == null) {
            return;
        }
        // A copy is iterated so deleting entries cannot disturb the list being walked. The old
        // contents are then cleared, and the new apps are saved in list order at cells 0 to n-1 of
        // row 0.
        for (AppInfo ai : new ArrayList<AppInfo>(fi.contents)) {
            LauncherModel.deleteItemFromDatabase(this, ai);
        }
        fi.contents.clear();
        for (int i = 0; i < apps.size(); i++) {
            AppInfo ai = new AppInfo(apps.get(i), iconCache);
            LauncherModel.addOrMoveItemInDatabase(this, ai, fi.id, 0L, i, 0);
            fi.contents.add(ai);
        }
        // Only a folder with a view on the workspace is redrawn; otherwise just its data changes.
        View v = workspace.getFolderView(fi);
        if (v instanceof FolderIcon) {
            ((FolderIcon) v).folder.refresh();
        }
    }

    void onWallpaperChanged() {
        launcherView.invalidate();
    }

    /** Clears the pending custom-widget add. */
    void resetAddInfo() {
        pendingDropCell = null;
        customWidgetAdded = false;
    }

    void addCustomWidget(LauncherAppWidgetInfo info, long container, long screenId, int[] cell, int[] span) {
        info.spanX = span[0];
        info.spanY = span[1];
        addAppWidget(info, container, screenId, cell);
        // The flag is set as soon as the add starts, even while the bind or configure step is
        // still pending.
        customWidgetAdded = true;
    }

    void takeScreenShot() {
        // ScreenshotTask runs on the UI thread 300 ms later, after the current frame.
        getWindow().getDecorView().postDelayed(new ScreenshotTask(this), 300);
    }

    void updateUnreadViews() {
        updateUnreadForApp(null);
    }

    /** Sets the badge on the icons of that component (all icons when null). */
    void updateUnreadForApp(String cn) {
        // The dialer and messaging packages are resolved on every call from the default handlers
        // of ACTION_DIAL and an smsto: SENDTO. Either one is null when nothing handles it.
        String dialer = packageFor(new Intent(Intent.ACTION_DIAL));
        String sms = packageFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        for (ViewGroup g : iconContainers()) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = g.getChildAt(i);
                ComponentName c = v.getTag() instanceof AppInfo ? ((AppInfo) v.getTag()).intent.getComponent() : null;
                // cn is a flattened component string, and null matches every app icon.
                if (c != null && (cn == null || cn.equals(c.flattenToString()))) {
                    // The dialer gets the missed-call text and the messaging app the unread SMS
                    // text while their options are on, or no badge otherwise; any other app reads
                    // its own unread_count_ preference. The cast relies on bindItem making every
                    // AppInfo-tagged view a BubbleTextView.
                    String pkg = c.getPackageName();
                    ((BubbleTextView) v).setBadge(pkg.equals(dialer) ? (missedCallOption ? missedCallCountString : null)
                            : pkg.equals(sms) ? (unreadSmsOption ? unreadSmsCountString : null)
                            : LauncherSettings.getPrefValue(this, "unread_count_" + c.flattenToString()));
                }
            }
        }
    }

    private String packageFor(Intent intent) {
        ResolveInfo ri = getPackageManager().resolveActivity(intent, 0);
        // Returns null when no activity resolves for the intent.
        return ri == null || ri.activityInfo == null ? null : ri.activityInfo.packageName;
    }

    /** Desktop pages, the hotseat and the folders on them. */
    private ArrayList<ViewGroup> iconContainers() {
        ArrayList<ViewGroup> list = new ArrayList<ViewGroup>();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            list.add((ViewGroup) workspace.getChildAt(i));
        }
        list.add(hotseat);
        // The pages and hotseat are walked backwards from the last one added, so folder containers
        // appended during the loop are never scanned again. A folder's container is the parent of
        // its first item view, and an empty folder adds nothing.
        for (int i = list.size() - 1; i >= 0; i--) {
            ViewGroup g = list.get(i);
            for (int j = 0; j < g.getChildCount(); j++) {
                if (g.getChildAt(j) instanceof FolderIcon) {
                    ArrayList<View> items = ((FolderIcon) g.getChildAt(j)).folder.getItemViews();
                    if (!items.isEmpty()) {
                        list.add((ViewGroup) items.get(0).getParent());
                    }
                }
            }
        }
        return list;
    }

    void updateNewMarkIcons(boolean show, String type) {
        for (ViewGroup g : iconContainers()) {
            // View.post queues each refresh on the UI thread, so this can be called from any
            // thread, and each container updates on its next pass.
            g.post(new IconRefreshTask(this, g, type, show));
        }
    }

    static boolean isThemeIntent(Intent intent) {
        return intent != null && "lo_theme".equals(intent.getStringExtra("tool_key"));
    }

    static boolean isAppPicksIntent(Intent intent) {
        return intent != null && "lo_app_picks".equals(intent.getStringExtra("tool_key"));
    }

    /** Groups stored as lines "name=cn;cn;", mapped to the drawer entries. */
    ArrayList<AppGroup> loadAppGroups() {
        ArrayList<AppGroup> groups = new ArrayList<AppGroup>();
        // A line with no '=', or with '=' first, is skipped. A group keeps drawer order rather
        // than the order of its list, and it drops apps that are not in the drawer.
        for (String line : LauncherSettings.getAppGroups(this).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                AppGroup g = new AppGroup();
                g.name = line.substring(0, eq);
                List<ComponentName> cns = AppListUtil.parseAppList(line.substring(eq + 1));
                for (AppEntry e : appsData.drawerAdapter.entries) {
                    if (cns.contains(e.componentName)) {
                        g.apps.add(e);
                    }
                }
                groups.add(g);
            }
        }
        return groups;
    }

    void showTeachingView() {
        // The overlay is built once and reused, and a tap hides it rather than removing it.
        if (teachingView == null) {
            TextView tv = new TextView(this);
            tv.setText(R.string.teaching_text);
            tv.setTextColor(0xFFFFFFFF);
            tv.setBackgroundColor(0xCC000000);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            ((ViewGroup) findViewById(android.R.id.content)).addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            teachingView = tv;
        }
        teachingView.setVisibility(View.VISIBLE);
    }

    void onSearchNoticeShown() {
        TrackingLogger.logEvent("GoogleSearch", "noticeShown");
    }

    void onSearchNoticeConfirmed() {
        // Clearing the field keeps onDestroy from dismissing a dialog that has already been
        // confirmed.
        noticeDialog = null;
        TrackingLogger.logEvent("GoogleSearch", "noticeConfirmed");
    }

    void showGuestPasswordNotSetDialog() {
        new AlertDialog.Builder(this, R.style.HoloLightAlertDialog).setTitle(R.string.guest_password_not_set_title)
                .setMessage(R.string.guest_password_not_set_message)
                .setPositiveButton(R.string.go_to_settings, new PrefDialogClickListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** Offers to open a package the home screen cannot launch, or its store page. */
    void showCannotLaunchDialog(String pkg) {
        // pkg may be null when the intent named neither a component nor a package.
        new AlertDialog.Builder(this, R.style.HoloLightAlertDialog).setMessage(R.string.cannot_launch_message)
                .setPositiveButton(R.string.ok, new ConfirmActionClickListener(this, 1, pkg))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** Closes the open folder, drawer and edit mode without animation. */
    void closeToWorkspace() {
        // The drawer and edit mode close whether or not a folder was open.
        Folder.closeOpenFolder(this);
        showWorkspace(false);
    }

    void startBatterySaver() {
        // Any failure to open the battery-usage screen is ignored.
        try {
            startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        } catch (Exception e) {
        }
    }

    /** Request 51: the chosen apps become the sidebar favourites. */
    void saveSidebarFavorites(Intent data) {
        StringBuilder sb = new StringBuilder();
        // The whole favourites list is replaced with the chosen apps, each one flattened and
        // followed by ';'.
        ArrayList<ComponentName> apps = data.getParcelableArrayListExtra("intent_key_apps");
        for (ComponentName cn : apps) {
            sb.append(cn.flattenToString()).append(';');
        }
        LauncherSettings.setSidebarFavoriteApps(this, sb.toString());
    }
}
