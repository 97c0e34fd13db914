/*
 * Drives the edit-mode pager that offers app entries, widget tiles, wallpaper choices and a
 * settings page, and turns taps, short presses and drags on them into additions to the launcher's
 * workspace. The first measure that finds both item lists non-empty marks the data ready and fixes
 * the grid sizes; after that, syncPages builds empty pages for the current contentType and
 * syncPageItems fills one page at a time. Widget previews are produced on BackgroundTask threads
 * queued by prepareLoadWidgetPreviewsTask and applied by onSyncWidgetPageItems, with loadTasks
 * tracking the tasks still running. Adding a provider widget runs through onShortPress,
 * beginDragging and then onDropCompleted or cleanUpShortPress, with widgetState, widgetId and
 * pendingWidgetInfo carrying the progress between those calls. attach must run before any click or
 * drag handler, because those handlers use launcher and dragController.
 */
package com.welrovan.folder;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.malauncher.R;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.usage.AppUsageTracker;
import com.ma.launcher.util.AppListUtil;
import com.ma.launcher.util.ShortcutPicker;
import com.ma.launcher.util.Slog;
import com.ma.launcher.util.TrackingLogger;
import com.ma.lowidget.clock.ClockSettingActivity;
import com.ma.lowidget.freestyle.FreeStyleSelectStyleActivity;
import com.ma.lowidget.locontact.ContactWidgetActions;
import com.ma.lowidget.locontact.ContactsSelectActivity;
import com.ma.lowidget.rahmen.RahmenWidgetActions;
import com.ma.lowidget.rahmen.SelectRahmenActivity;
import com.ma.wallpaper.LOLiveWallpaper;
import com.ma.wallpaper.TransparentWpaperService;
import com.ma.wallpaper.WallpaperItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditModePagedView extends PagedViewWithDraggableItems
      implements View.OnClickListener, View.OnKeyListener, DragSource, IconPressedCallback, ShortPressListener {

   /**
    * The last hint shown for a tap on an external widget tile; it is cancelled before a new one is
    * made, so repeated taps replace the hint instead of stacking them.
    */
   private Toast toast;

   /**
    * Measured size minus this view's padding, set on the first data-ready measure and used to size
    * every page that syncPages and the bind methods build.
    */
   private int contentWidth;
   private int contentHeight;
   /**
    * Negative ids mark placeholder tiles in the widget list; onClick matches them to open a picker
    * or a store page, and syncPageItems makes these tiles react to clicks only.
    */
   private static final int WIDGET_SYSTEM = -1000;
   private static final int WIDGET_LO_ACTION_INTENT = -1001;
   private static final int WIDGET_LO_SHORTCUT = -1002;
   private static final int WIDGET_NO_LO_SUPERWIDGET = -1003;
   private static final int WIDGET_NO_LO_DASHCLOCK = -1004;
   /**
    * Values stored in AppEntry.editModeType for the synthetic entries that setAppItems puts in
    * front of the real apps; onClick switches on them.
    */
   private static final int APPS_PREFFOLDER = 256;
   private static final int APPS_SUPERFOLDER = 257;
   private static final int APPS_GAMEBOOST_FOLDER = 260;
   private static final int APPS_PRIVATE_FOLDER = 258;
   private static final int APPS_MOSTUSE_FOLDER = 259;
   private static final int APPS_TOOL_BOX_WIDGET = 261;
   /**
    * Page totals per content type, recomputed by updatePageCounts; syncPages creates this many
    * pages for the active type, and getCurrentPageDescription reports them.
    */
   private int appPageCount;
   private int widgetPageCount;
   private int wallpaperPageCount;
   private int settingPageCount;

   /**
    * Created lazily on the first data-ready measure; beginDragging, the widget tiles and the
    * background loads all use it, so none of them can run before that measure.
    */
   WidgetPreviewLoader previewManager;
   // edit mode starts on the settings page
   ContentType contentType = ContentType.SETTING;
   /**
    * Flat item index whose page the first data-ready measure opens; a value below appItems.size()
    * is an app index, a larger one counts into the widget list. -1 means start at page 0, and
    * onPageEndMoving resets it to -1.
    */
   private int pendingPage = -1;
   /**
    * Held so cancelPendingWidget can remove these callbacks from the message queue if the short
    * press ends before they run.
    */
   private Runnable configureRunnable = null;
   private Runnable bindRunnable = null;

   /**
    * Progress of the widget being prepared: -1 for none, 0 once the bind and inflate runnables are
    * posted. cancelPendingWidget treats 1 as having an allocated id with the inflate still
    * pending, and 2 as also having a view in the drag layer.
    */
   int widgetState = -1;
   /**
    * App-widget id allocated for the pending widget, or -1; cancelPendingWidget deletes it from
    * the widget host when the add is abandoned in state 1 or 2.
    */
   int widgetId = -1;
   /**
    * Icon that last reported a press; iconPressed resets its drawable state before replacing it,
    * so at most one icon shows as pressed.
    */
   private PagedViewIcon pressedIcon;

   private DragController dragController;
   /**
    * Own copy of the provider widget being added, made in onShortPress; beginDragging refuses to
    * drag a provider tile while this is null.
    */
   PendingAddWidgetInfo pendingWidgetInfo = null;

   /**
    * Pixel gap between wallpaper cells; bindWallpaperPage takes it off the width and height before
    * dividing and uses it as the left or top margin of cells after the first column or row.
    */
   private int pageGap;
   private int wallpaperColumns;
   private int wallpaperRows;

   /**
    * Scratch rect filled by WidgetSizeHelper in onShortPress, with the minimum size in left and
    * top and the maximum size in right and bottom.
    */
   private Rect tmpRect = new Rect();

   private int widgetVerticalGap;
   private int widgetHorizontalGap;
   int widgetColumns;
   private int widgetRows;

   /**
    * Preference keys that onClick reads to decide whether to show the one-time intro dialogs for
    * the game and super folder entries.
    */
   private final String introGameBoostKey = "KEY_EVER_INTRO_GAMEBOOST_FOLDER";
   private final String introSuperFolderKey = "KEY_EVER_INTRO_SUPER_FOLDER";

   /**
    * True from the start of a widget drag until onDropCompleted; while it is set,
    * cleanUpShortPress keeps the prepared widget so the drop can still use it.
    */
   private boolean isDragging = false;

   /**
    * Preview loads still running, each tagged with its page index in taskId; snapToPage,
    * prepareLoadWidgetPreviewsTask and onSyncWidgetPageItems re-rank or prune them, and
    * cancelLoadTasks empties the list.
    */
   ArrayList<BackgroundTask> loadTasks;
   /**
    * Holds finished page loads while deferBinding is set; cancelLoadTasks drops them.
    */
   ArrayList<PageLoadData> deferredBindTasks = new ArrayList<PageLoadData>();
   // while set, loaded widget pages are queued in deferredBindTasks instead of being bound
   boolean deferBinding;
   /**
    * Emptied together with the deferred binds whenever load tasks are cancelled.
    */
   ArrayList<Object> pendingLoadItems = new ArrayList<Object>();

   /**
    * Entries shown on app pages: the six synthetic entries first, then the apps passed to
    * setAppItems. Its size and the page cell count fix appPageCount.
    */
   ArrayList<AppEntry> appItems;

   /**
    * Mixed list of AppWidgetProviderInfo, ResolveInfo and BuiltInWidgetInfo objects; syncPageItems
    * builds a different tile and tag for each type.
    */
   ArrayList<Object> widgetItems;
   ArrayList<WallpaperItem> wallpaperItems;
   Launcher launcher;
   private final PackageManager packageManager;
   protected IconCache iconCache;
   private final LayoutInflater inflater;
   /**
    * Reused by beginDragging to draw shortcut icons into a bitmap; the bitmap is detached again
    * after each use.
    */
   private Canvas mDrawCanvas;
   PagedViewCellLayout cellLayout;
   CellSizer cellSizer = new CellSizer();
   DragHelper widgetDragHelper = new DragHelper();
   AppDragHelper appDragHelper = new AppDragHelper();
   AppDragHelper folderDragHelper = new AppDragHelper();
   BoundsTracker widgetBounds = new BoundsTracker();
   BoundsTracker appBounds = new BoundsTracker();
   DragHelper wallpaperBounds = new DragHelper();
   PendingAddBuiltInWidgetInfo selectedWidget;
   /** The built-in widget tile last dragged, and the cell a drop of it chose: its setup places it there. */
   View dragTile;
   int[] dropCell;

   /**
    * One receiver instance, registered by attach for four actions and removed by
    * unregisterLauncherReceiver.
    */
   private BroadcastReceiver launcherReceiver = new WidgetCreatedReceiver(this);

   /**
    * Builds the fixed widget and wallpaper lists and the grid sizes; app entries arrive later
    * through setAppItems, and nothing is measured here.
    */
   public EditModePagedView(Context context, AttributeSet attrs) {
      super(context, attrs);
      inflater = LayoutInflater.from(context);
      packageManager = context.getPackageManager();
      iconCache = LauncherAppState.getInstance().getIconCache();
      mDrawCanvas = new Canvas();

      loadTasks = new ArrayList<BackgroundTask>();
      appItems = new ArrayList<AppEntry>();
      // The widget list starts from the built-in set, then gets one entry per external package,
      // the fixed-size built-in widgets and, last, three placeholders inserted at the front.
      widgetItems = new ArrayList<Object>(BuiltInWidgets.getBuiltInWidgets());
      // add preinstalled widgets, or a placeholder when their package is missing
      List widgets = LauncherModel.packageWidgets
            .get("com.kk.widget");
      // When the package has no widgets, a placeholder tile stands in its place; a tap on it opens
      // the store page for that package instead of adding a widget.
      if (widgets == null || widgets.size() == 0) {
         widgetItems.add(BuiltInWidgets.createPlaceholder(WIDGET_NO_LO_DASHCLOCK));
      } else {
         widgetItems.add(widgets.get(0));
      }
      widgets = LauncherModel.packageWidgets.get("com.kk.superwidget");
      if (widgets == null || widgets.size() == 0) {
         widgetItems.add(BuiltInWidgets.createPlaceholder(WIDGET_NO_LO_SUPERWIDGET));
      } else {
         // Takes the entry at index 4, or the last one when the package has fewer; with three
         // widgets this is index 2.
         widgetItems.add(widgets.get(Math.min(4, widgets.size() - 1)));
      }
      // built-in widgets
      BuiltInWidgetInfo frameWidget = new BuiltInWidgetInfo(8087, 5);
      frameWidget.spanX = 4;
      frameWidget.spanY = 3;
      frameWidget.minSpanX = BuiltInWidgets.DEFAULT_MIN_SPAN.x;
      frameWidget.minSpanY = BuiltInWidgets.DEFAULT_MIN_SPAN.y;
      widgetItems.add(frameWidget);
      BuiltInWidgetInfo contactWidget = new BuiltInWidgetInfo(8088, 5);
      contactWidget.spanX = 1;
      contactWidget.spanY = 1;
      contactWidget.minSpanX = BuiltInWidgets.DEFAULT_MIN_SPAN.x;
      contactWidget.minSpanY = BuiltInWidgets.DEFAULT_MIN_SPAN.y;
      widgetItems.add(contactWidget);
      BuiltInWidgetInfo switchWidget = new BuiltInWidgetInfo(8089, 5);
      switchWidget.spanX = 4;
      switchWidget.spanY = 1;
      switchWidget.minSpanX = BuiltInWidgets.SWITCH_MIN_SPAN.x;
      switchWidget.minSpanY = BuiltInWidgets.SWITCH_MIN_SPAN.y;
      widgetItems.add(switchWidget);

      BuiltInWidgetInfo freeStyleWidget = new BuiltInWidgetInfo(8091, 5);
      freeStyleWidget.spanX = 4;
      freeStyleWidget.spanY = 4;
      freeStyleWidget.minSpanX = BuiltInWidgets.DEFAULT_MIN_SPAN.x;
      freeStyleWidget.minSpanY = BuiltInWidgets.DEFAULT_MIN_SPAN.y;
      widgetItems.add(freeStyleWidget);

      BuiltInWidgetInfo analogClockWidget = new BuiltInWidgetInfo(8090, 5);
      analogClockWidget.spanX = 2;
      analogClockWidget.spanY = 2;
      analogClockWidget.minSpanX = BuiltInWidgets.DEFAULT_MIN_SPAN.x;
      analogClockWidget.minSpanY = BuiltInWidgets.DEFAULT_MIN_SPAN.y;
      widgetItems.add(analogClockWidget);

      BuiltInWidgetInfo boostWidget = new BuiltInWidgetInfo(8092, 5);
      boostWidget.spanX = 1;
      boostWidget.spanY = 1;
      boostWidget.minSpanX = BuiltInWidgets.DEFAULT_MIN_SPAN.x;
      boostWidget.minSpanY = BuiltInWidgets.DEFAULT_MIN_SPAN.y;
      widgetItems.add(boostWidget);

      BuiltInWidgetInfo digitalClockWidget = new BuiltInWidgetInfo(8093, 5);
      digitalClockWidget.spanX = 4;
      digitalClockWidget.spanY = 1;
      digitalClockWidget.minSpanX = BuiltInWidgets.DIGITAL_CLOCK_MIN_SPAN.x;
      digitalClockWidget.minSpanY = BuiltInWidgets.DIGITAL_CLOCK_MIN_SPAN.y;
      widgetItems.add(digitalClockWidget);

      // Inserting at index 0 in reverse order leaves the list starting with the system-widget,
      // action-intent and shortcut placeholders, in that order.
      widgetItems.add(0, BuiltInWidgets.createPlaceholder(WIDGET_LO_SHORTCUT));
      widgetItems.add(0, BuiltInWidgets.createPlaceholder(WIDGET_LO_ACTION_INTENT));
      widgetItems.add(0, BuiltInWidgets.createPlaceholder(WIDGET_SYSTEM));

      // Wallpaper tiles come from a fixed built-in list; their count, three per page, sets
      // wallpaperPageCount.
      wallpaperItems = new ArrayList<WallpaperItem>(
            LOLiveWallpaper.getBuiltInWallpapers());
      // init grid's parameters
      pageGap = 5; // px value
      // Wallpaper pages hold three cells in one row and widget pages a two-by-two grid; these
      // values feed both the page counts and the cell-size math in the bind methods.
      wallpaperColumns = 3;
      wallpaperRows = 1;
      // Widget gaps follow the device profile's edge margin, so the spacing scales with the
      // profile rather than a fixed pixel value.
      widgetVerticalGap = LauncherAppState.getInstance().getGrid().getDeviceProfile().edgeMarginPx;
      widgetHorizontalGap = widgetVerticalGap;
      widgetColumns = 2;
      widgetRows = 2;
      // Measured once on the first data-ready pass so the paged view has a page layout sized to
      // the content area.
      cellLayout = new PagedViewCellLayout(getContext());
      fadeInAdjacentScreens = false;
      // Drawer styles 2 and 4 open the pager on the app entries instead of the settings page.
      int drawerTabStyle = LauncherSettings.getDrawerStyle(context);
      if (drawerTabStyle == 2
            || drawerTabStyle == 4) {
         contentType = ContentType.APP;
      }

      // On API 16 and later the pager is made important for accessibility unless a value was
      // already set explicitly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
         }
      }
   }

   @Override
   protected final void init() {
      super.init();
      // Pages stay top-aligned instead of being centred vertically inside the pager.
      centerPagesVertically = false;
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      DeviceProfile profile = LauncherAppState.getInstance().getGrid()
            .getDeviceProfile();
      int padding = profile.edgeMarginPx;
      // Vertical padding is twice the edge margin; a margin of 8 px gives padding of 8, 16, 8 and
      // 16 on the left, top, right and bottom.
      setPadding(padding, padding * 2, padding, padding * 2);
   }

   /**
    * Ceiling division of item count by cells per page, done in float; for example 11 widget items
    * over 2 x 2 cells gives 2.75, which rounds up to 3 pages. The app count uses the cellCountX
    * and cellCountY that onMeasure sets.
    */
   private void updatePageCounts() {
      widgetPageCount = (int) Math.ceil((float) widgetItems.size()
            / (widgetColumns * widgetRows));
      appPageCount = (int) Math.ceil((float) appItems.size()
            / (cellCountX * cellCountY));
      wallpaperPageCount = (int) Math.ceil((float) wallpaperItems.size()
            / (wallpaperColumns * wallpaperRows));
      settingPageCount = 1;
   }

   /**
    * Before the first data-ready measure only a layout is requested, so onMeasure does the first
    * setup; afterwards running loads are cancelled and every page is marked for rebuilding.
    */
   private void refreshPages() {
      // Update the page counts and reset the layouts for the pages
      updatePageCounts();
      if (!isDataReady()) {
         requestLayout();
      } else {
         cancelLoadTasks();
         invalidatePageData();
      }
   }

   /**
    * Each task is cancelled without interrupting its thread, so loadWidgetPreviewsInBackground
    * stops at its next cancellation check.
    */
   private void cancelLoadTasks() {
      Iterator<BackgroundTask> it = loadTasks.iterator();
      while (it.hasNext()) {
         BackgroundTask task = it.next();
         task.cancel(false);
         it.remove();
         // Marks the task's page dirty and empties its grid, so the page is filled again from
         // scratch rather than left with half-applied previews.
         dirtyPageContent.set(task.taskId, true);
         final View v = getPageAt(task.taskId);
         if (v instanceof PagedViewGridLayout) {
            ((PagedViewGridLayout) v).removeAllViewsOnPage();
         }
      }
      // Queued results and pending items belong to the cancelled loads, so they are dropped as
      // well.
      deferredBindTasks.clear();
      pendingLoadItems.clear();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // width, height of EditModePagedView
      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      int height = View.MeasureSpec.getSize(heightMeasureSpec);

      // Setup runs once: only when the data is not ready yet and both item lists have entries.
      // After setDataIsReady, later measures go straight to the superclass.
      if (!isDataReady() && !appItems.isEmpty()
            && !widgetItems.isEmpty()) {
         setDataIsReady();
         setMeasuredDimension(width, height);

         if (previewManager == null) {
            previewManager = new WidgetPreviewLoader(launcher);
         }
         cellLayout.setPadding(pageLayoutPaddingLeft, pageLayoutPaddingTop,
               pageLayoutPaddingRight, pageLayoutPaddingBottom);
         // Calculate the number of cells on a page
         cellCountX = 4;
         cellCountY = 3;
         if (contentType == ContentType.WALLPAPER) {
            cellCountX = 3;
            cellCountY = 2;
         }

         // Page counts depend on the cell counts set just above, so they are recomputed here.
         updatePageCounts();

         // The usable content area leaves out this view's padding; every page is later measured
         // AT_MOST against this size.
         contentWidth = getMeasuredWidth() - getPaddingLeft()
               - getPaddingRight();
         contentHeight = getMeasuredHeight() - getPaddingTop()
               - getPaddingBottom();

         final int measuredWidth = MeasureSpec.makeMeasureSpec(contentWidth,
               MeasureSpec.AT_MOST);
         final int measuredHeight = MeasureSpec.makeMeasureSpec(contentHeight,
               MeasureSpec.AT_MOST);
         cellLayout.measure(measuredWidth, measuredHeight);

         // Restore the page that holds the remembered item
         int newPageIndex;
         // Maps the remembered flat index to a page. With 12 cells per page, index 25 of 30 apps
         // opens page 2; with 30 apps and 4 widget cells, index 34 gives (34 - 30) / 4 = page 1.
         if (pendingPage < 0) {
            newPageIndex = 0;
         } else if (pendingPage < appItems.size())  {
            newPageIndex = pendingPage / (cellCountX * cellCountY);
         } else {
            int numberOfCellsPer = widgetColumns * widgetRows;
            newPageIndex = (pendingPage - appItems.size()) / numberOfCellsPer;
         }
         // Loads the chosen page first; Math.max keeps the page at 0 or above.
         invalidatePageDataAt(Math.max(0, newPageIndex), false);

         // Before API 16 each page gets a hardware layer up front; updateLayerTypes does this per
         // visible page only on newer releases.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            int pageCount = getChildCount();
            for (int i = 0; i < pageCount; i++) {
               View currentChild = getPageAt(i);
               currentChild.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
         }
      }
      // The superclass measure runs on every pass, including the first setup pass, after the
      // fields above are set.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   /**
    * On a short press of a provider widget tile, prepares a new pending widget before any drag
    * starts. Widgets without a configure activity get bind and inflate work posted at once;
    * widgets with one only keep the size options for later. A previous pending widget is torn down
    * first.
    */
   @Override
   public final void onShortPress(View v) {
      // drop a widget that is still being prepared from an earlier press
      if (pendingWidgetInfo != null) {
         cancelPendingWidget(false);
      }
      if (v.getTag() instanceof PendingAddWidgetInfo) {
         // A new info object is built from the tile's tag, and the fields below are set on that
         // object, not on the tag.
         pendingWidgetInfo = new PendingAddWidgetInfo((PendingAddWidgetInfo) v.getTag());
         PendingAddWidgetInfo info = pendingWidgetInfo;
         AppWidgetProviderInfo pInfo = info.providerInfo;
         Bundle options = null;
         // From API 17 the size-range options sent to the widget take off the default host
         // padding, converted to dips; left and right padding of 16 px at density 2 gives 8 dips
         // off each width.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WidgetSizeHelper.getWidgetSizeRanges(launcher, info.spanX,
                  info.spanY, tmpRect);
            Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(launcher, info.componentName, null);
            float density = getResources().getDisplayMetrics().density;
            int xPaddingDips = (int) ((padding.left + padding.right) / density);
            int yPaddingDips = (int) ((padding.top + padding.bottom) / density);
            options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, tmpRect.left - xPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, tmpRect.top - yPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, tmpRect.right - xPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, tmpRect.bottom - yPaddingDips);
         }
         // With a configure activity the options are only stored on the info; nothing is bound
         // here, and widgetState stays -1.
         if (pInfo.configure != null) {
            info.bindOptions = options;
         } else {
            // State 0 means both runnables are queued; the bind runnable is posted first, so it
            // runs before the inflate runnable on the message queue.
            widgetState = 0;
            bindRunnable = new WidgetBindRunnable(this, options, info);
            post(bindRunnable);
            configureRunnable = new WidgetInflateRunnable(this, pInfo, info);
            post(configureRunnable);
         }
      }
   }

   /**
    * Ends the current widget preparation. When success is false it undoes the work that the
    * current widgetState shows was done; in every case it resets the state to -1 and the id to -1,
    * clears the pending info and resets the shared short-press target.
    */
   private void cancelPendingWidget(boolean success) {
      if (!success) {
         PendingAddWidgetInfo info = pendingWidgetInfo;
         pendingWidgetInfo = null;
         // In state 0 nothing is allocated yet, so removing the two queued runnables is enough.
         if (widgetState == 0) {
            removeCallbacks(bindRunnable);
            removeCallbacks(configureRunnable);
         } else if (widgetState == 1) {
            if (widgetId != -1) {
               launcher.getAppWidgetHost().deleteAppWidgetId(
                     widgetId);
            }
            removeCallbacks(configureRunnable);
         } else if (widgetState == 2) {
            if (widgetId != -1) {
               launcher.getAppWidgetHost().deleteAppWidgetId(
                     widgetId);
            }
            launcher.getDragLayer().removeView(info.boundWidget);
         }
      }
      widgetState = -1;
      widgetId = -1;
      pendingWidgetInfo = null;
      PagedViewWidget.resetShortPressTarget();
   }

   /**
    * Called when a short press ends; during a drag the prepared widget is kept, and
    * onDropCompleted later calls cancelPendingWidget with the drop result.
    */
   @Override
   public final void cleanUpShortPress() {
      if (!isDragging) {
         cancelPendingWidget(false);
      }
   }

   /**
    * Starts a drag from an app icon or a widget tile; it returns false, with isDragging cleared,
    * when the tile's preview or prepared data is not ready, and the drag does not begin.
    */
   @Override
   protected final boolean beginDragging(View v) {
      if (!super.beginDragging(v)) {
         return false;
      }
      // App icons are handed to the workspace, which runs the shared drag; the widget-tile path
      // below builds its own drag bitmap.
      if (v instanceof PagedViewIcon) {
         Launcher.getWorkspace()
               .onDragStartedWithItem(v);
         Launcher.getWorkspace()
               .beginDragShared(v, this);
      } else if (v instanceof PagedViewWidget) {
         // Set before the checks below, so every early return must clear it again.
         isDragging = true;
         ImageView preview = (ImageView) v
               .findViewById(R.id.widget_preview);
         PendingAddItemInfo createItemInfo = (PendingAddItemInfo) v
               .getTag();
         // the preview has not been loaded yet
         if (preview.getDrawable() == null) {
            isDragging = false;
            return false;
         }

         float scale = 1.0f;
         Point dragOffset = null;
         Bitmap b;

         if (createItemInfo instanceof PendingAddWidgetInfo) {
            // the widget info is prepared on short press
            if (pendingWidgetInfo == null) {
               isDragging = false;
               return false;
            }
            PendingAddWidgetInfo widgetInfo = pendingWidgetInfo;
            int cellHSpan = widgetInfo.spanX;
            int cellVSpan = widgetInfo.spanY;
            int[] spansInPixels = Launcher.getWorkspace()
                  .estimateItemSize(cellHSpan, cellVSpan, true);
            // The drag preview is up to 1.25 times the tile preview, but never larger than the
            // item's estimated span; a 200 px preview with a 300 px span gives 250 px.
            BitmapIconDrawable d = (BitmapIconDrawable) preview.getDrawable();
            // 1.25 * d.getIntrinsicWidth() is to make bitmap not very small
            int previewWidth = Math.min((int) (d.getIntrinsicWidth() * 1.25f), spansInPixels[0]);
            int previewHeight = Math.min((int) (d.getIntrinsicHeight() * 1.25f), spansInPixels[1]);
            int[] previewSizeOut = new int[1];
            Slog.d("apply_widget", "apply_widget_00");
            b = previewManager.generateWidgetPreview(widgetInfo.componentName, widgetInfo.previewImage,
                  widgetInfo.icon, cellHSpan, cellVSpan, previewWidth, previewHeight, null, previewSizeOut);
            int scaledWidth = Math.min(previewSizeOut[0], previewManager.maxWidthForWidgetPreview(cellHSpan));
            // Scale maps the generated bitmap to the capped width; a bitmap 250 px wide capped at
            // 200 px gives 0.8.
            scale = (float) scaledWidth / b.getWidth();
            // When the scaled drag image is narrower than the tile preview, it is shifted right by
            // half the difference so it stays centred; 240 against 200 gives an offset of 20.
            if (scaledWidth < d.getIntrinsicWidth()) {
               int left = (d.getIntrinsicWidth() - scaledWidth) / 2;
               dragOffset = new Point(left, 0);
            }
            createItemInfo = widgetInfo;
         } else if (createItemInfo instanceof PendingAddBuiltInWidgetInfo) {
            // Remembers the dragged built-in tile for the setup step that follows a drop.
            dragTile = v;
            PendingAddBuiltInWidgetInfo pendingInfo = (PendingAddBuiltInWidgetInfo) v.getTag();
            int cellHSpan = createItemInfo.spanX;
            int cellVSpan = createItemInfo.spanY;
            int[] spansInPixels = Launcher.getWorkspace()
                  .estimateItemSize(cellHSpan, cellVSpan, true);
            BitmapIconDrawable d = (BitmapIconDrawable) preview.getDrawable();
            int previewWidth = Math.min((int) (d.getIntrinsicWidth() * 1.25f), spansInPixels[0]);
            int previewHeight = Math.min((int) (d.getIntrinsicHeight() * 1.25f), spansInPixels[1]);
            int[] previewSizeOut = new int[1];
            Slog.d("apply_widget", "apply_widget_00");
            b = previewManager.generateWidgetPreview(
                  new ComponentName(launcher, Launcher.class.getClass()),
                  BuiltInWidgets.getPreviewImage(pendingInfo.widgetInfo),
                  R.mipmap.ic_launcher_home, cellHSpan, cellVSpan, previewWidth, previewHeight, null, previewSizeOut);

            // Only the built-in path checks for a missing bitmap; a null here ends the drag before
            // any bitmap work.
            if (b == null) {
               isDragging = false;
               return false;
            }

            int scaledWidth = Math.min(previewSizeOut[0], previewManager.maxWidthForWidgetPreview(
                  cellHSpan));
            scale = (float) scaledWidth / b.getWidth();
            if (scaledWidth < d.getIntrinsicWidth()) {
               int left = (d.getIntrinsicWidth() - scaledWidth) / 2;
               dragOffset = new Point(left, 0);
            }
         } else {
            PendingAddShortcutInfo appInfo = (PendingAddShortcutInfo) v.getTag();
            Drawable icon = iconCache.getFullResIcon(appInfo.shortcutActivityInfo);
            // Shortcuts have no preview, so the full-resolution icon is drawn into a new bitmap of
            // the icon's intrinsic size.
            b = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            mDrawCanvas.setBitmap(b);
            mDrawCanvas.save();
            WidgetPreviewLoader.renderDrawableToBitmap(icon, b, 0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            mDrawCanvas.restore();
            mDrawCanvas.setBitmap(null);
            // Shortcut drags always occupy one cell, whatever span the info held before.
            createItemInfo.spanY = 1;
            createItemInfo.spanX = 1;
         }
         boolean recycleb = false;
         // recycleb is true for every item except a provider widget whose previewImage is 0; it is
         // passed to the workspace with the preview copy.
         if (!(createItemInfo instanceof PendingAddWidgetInfo && ((PendingAddWidgetInfo) createItemInfo).previewImage == 0)) recycleb = true;
         // A same-size copy goes to the workspace for its item preview, while the original bitmap
         // goes to the drag controller.
         Bitmap tempImage = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), false);
         // Spring-loaded mode is entered before the drag starts, so the workspace is ready to take
         // the drop.
         launcher.enterSpringLoadedDragMode(false);
         Launcher.getWorkspace().onDragStartedWithItemPreview(createItemInfo, tempImage, recycleb);
         dragController.startDrag(preview, b, this, createItemInfo, DragController.DRAG_ACTION_COPY, dragOffset, scale);
         // Both bitmaps are recycled once startDrag returns.
         tempImage.recycle();
         b.recycle();
      }
      return true;
   }

   /**
    * Fling-to-delete is turned off for drags that start here, which is why
    * onFlingToDeleteCompleted is left empty.
    */
   @Override
   public final boolean supportsFlingToDelete() {
      return false;
   }

   /**
    * Cancels every load so no background result is applied after the view leaves the window.
    */
   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      cancelLoadTasks();
   }

   /**
    * Cancels loads and empties every page: grid pages are also marked dirty so they load again,
    * while app pages only have their grid cleared.
    */
   public final void clearLoadingState() {
      cancelLoadTasks();
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
         final View v = getPageAt(i);
         if (v instanceof PagedViewGridLayout) {
            ((PagedViewGridLayout) v).removeAllViewsOnPage();
            dirtyPageContent.set(i, true);
         } else if (v instanceof AppsPageBase) {
            ((AppsPageBase) v).clearGrid();
         }
      }
   }

   /**
    * Switching to another type opens page 0; asking for the type already shown reloads the current
    * page instead.
    */
   public final void setContentType(ContentType contentType) {
      int newPage = 0;
      int currentpage = getCurrentPage();
      if (this.contentType == contentType) {
         newPage = currentpage;
      }
      this.contentType = contentType;
      invalidatePageDataAt(newPage, false);
   }

   /**
    * Must run before any user interaction, since clicks and drags use launcher and dragController.
    * The same receiver is registered once per action, and unregisterLauncherReceiver removes it.
    */
   public final void attach(Launcher l, DragController d) {
      launcher = l;
      dragController = d;
      launcher.registerReceiver(launcherReceiver, new IntentFilter(RahmenWidgetActions.ACTION_WIDGET_CREATE));
      launcher.registerReceiver(launcherReceiver, new IntentFilter(ContactWidgetActions.ACTION_WIDGET_CREATE));
      launcher.registerReceiver(launcherReceiver, new IntentFilter("com.ma.lowidget.ACTION_FREE_STYLE_WIDGET_CREATE"));
      launcher.registerReceiver(launcherReceiver, new IntentFilter("action_clock_view_update"));
   }

   /**
    * A null list leaves everything unchanged. Otherwise the list contents replace the current
    * apps, six synthetic entries are prepended, and the pages are refreshed.
    */
   public final void setAppItems(ArrayList<AppEntry> appItems) {
      if (appItems != null) {
         if (this.appItems != null) {
            this.appItems.clear();
            this.appItems.addAll(appItems);
         } else {
            this.appItems = new ArrayList<AppEntry>(appItems);
         }
         // Each synthetic entry has a title, a preview bitmap and an editModeType value that
         // onClick switches on.
         AppEntry infoToolBoxWidget = new AppEntry();
         final Resources resources = getResources();
         infoToolBoxWidget.title = resources.getString(R.string.lo_tool_box_widget_title);
         infoToolBoxWidget.iconBitmap = BitmapFactory.decodeResource(resources,
               R.drawable.edit_mode_tool_box_preview);
         infoToolBoxWidget.editModeType = APPS_TOOL_BOX_WIDGET;
         this.appItems.add(0, infoToolBoxWidget);
         //add GameBoost Folder
         AppEntry infoGameBoostFolder = new AppEntry();
         infoGameBoostFolder.title = resources.getString(R.string.editmode_gameboost_folder_title);
         infoGameBoostFolder.iconBitmap = BitmapFactory.decodeResource(resources,
               R.drawable.edit_mode_game_boost_folder_preview);
         infoGameBoostFolder.editModeType = APPS_GAMEBOOST_FOLDER;
         this.appItems.add(0, infoGameBoostFolder);
         //add MostUse Folder
         AppEntry infoMostUseFolder = new AppEntry();
         infoMostUseFolder.title = resources.getString(R.string.editmode_mostuse_folder_title);
         infoMostUseFolder.iconBitmap = BitmapFactory.decodeResource(resources,
               R.drawable.edit_mode_most_use_folder_preview);
         infoMostUseFolder.editModeType = APPS_MOSTUSE_FOLDER;
         this.appItems.add(0, infoMostUseFolder);
         // add Private Folder
         AppEntry infoPrivateFolder = new AppEntry();
         infoPrivateFolder.title = resources.getString(R.string.editmode_private_folder_title);
         infoPrivateFolder.iconBitmap = BitmapFactory.decodeResource(resources,
               R.drawable.edit_mode_private_folder_preview);
         infoPrivateFolder.editModeType = APPS_PRIVATE_FOLDER;
         this.appItems.add(0, infoPrivateFolder);
         // add Super Folder
         AppEntry infoSuperFolder = new AppEntry();
         infoSuperFolder.title = resources.getString(R.string.editmode_super_folder_title);
         infoSuperFolder.iconBitmap = BitmapFactory.decodeResource(resources,
               R.drawable.edit_mode_super_folder_preview);
         infoSuperFolder.editModeType = APPS_SUPERFOLDER;

         this.appItems.add(0, infoSuperFolder);
         // add Preference Folder
         AppEntry infoPrefFolder = new AppEntry();
         infoPrefFolder.title = resources.getString(R.string.pref_folder_title);
         infoPrefFolder.iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.portal_ring_inner_holo);
         infoPrefFolder.editModeType = APPS_PREFFOLDER;
         // After six inserts at index 0 the order is: preference folder, super folder, private
         // folder, most-used folder, game folder, tool box, then the real apps.
         this.appItems.add(0, infoPrefFolder);
         // Recomputes the page counts, which now include the six added entries, and reloads the
         // pages if the data is ready.
         refreshPages();
      }
   }

   /**
    * Event handler for apps, widgets, and wallpapers
    */
   @Override
   public void onClick(View v) {
      if ((v instanceof PagedViewIcon)) {
         AppEntry app = (AppEntry) v.getTag();
         // Entries with itemType 1 are dispatched on editModeType; any other entry is treated as
         // an app and placed on the workspace.
         if (app.itemType == 1) {
            switch (app.editModeType) {
               case APPS_PREFFOLDER:
                  // Opens the app chooser with an empty preselection and the hidden packages
                  // passed in; the request code identifies the result when it comes back to the
                  // launcher.
                  ChoseAppsActivity.startForResult(
                        launcher,
                        new ArrayList(),
                        LauncherSettings.getHiddenPackages(launcher),
                        launcher.getString(R.string.select_drawer_folder_apps_title),
                        35);
                  TrackingLogger.logEvent("EditModePageView", "Apps_Folder");
                  break;
               case APPS_SUPERFOLDER:
                  // The chooser opens only in a call where the intro flag is already set; on the
                  // first tap only the intro dialog appears, and its button listener gets the
                  // preferences.
                  boolean approval = false;
                  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(launcher);
                  if (!sharedPreferences.getBoolean(introSuperFolderKey, false)) {
                     AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                           launcher, R.style.HoloLightAlertDialog);
                     dialogBuilder
                           .setTitle(R.string.editmode_super_folder_title)
                           .setMessage(R.string.super_folder_intro_text);
                     dialogBuilder
                           .setNegativeButton(
                                 R.string.got_it,
                                 new SuperFolderIntroListener(this,
                                       sharedPreferences));
                     AlertDialog alertDialog = dialogBuilder.create();
                     alertDialog.setCancelable(false);
                     alertDialog.setCanceledOnTouchOutside(false);
                     alertDialog.show();
                  } else {
                     approval = true;
                  }
                  // Clears the app-list cache before the chooser opens, so the chooser reads a
                  // fresh list.
                  if (approval) {
                     AppListUtil.clearCache();
                     TrackingLogger.logEvent("EditModePagedView", "AddSuperFolder");
                     ChoseAppsActivity.startForResult(
                           launcher,
                           new ArrayList(),
                           LauncherSettings.getHiddenPackages(launcher),
                           launcher.getString(R.string.select_drawer_folder_apps_title),
                           36);
                  }
                  TrackingLogger.logEvent("EditModePageView", "Apps_Superfolder");
                  break;
               case APPS_PRIVATE_FOLDER:
                  // Three outcomes: a notice if the private folder is turned off, another if one
                  // already exists, and the chooser otherwise, preloaded with the current private
                  // components.
                  if (!LauncherSettings.isPrivateFolderEnabled(launcher)) {
                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                           launcher,
                           R.style.HoloLightAlertDialog);
                     alertDialog.setTitle(R.string.notice);
                     alertDialog
                           .setMessage(R.string.private_folder_enable_dialog_msg);
                     alertDialog.setPositiveButton(
                           launcher.getString(R.string.ok),
                           null);
                     alertDialog.show();
                  } else if (LauncherModel.hasPrivateFolder()) {
                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                           launcher,
                           R.style.HoloLightAlertDialog);
                     alertDialog.setTitle(R.string.notice);
                     alertDialog
                           .setMessage(R.string.private_folder_ishave_dialog_msg);
                     alertDialog.setPositiveButton(
                           launcher.getString(R.string.got_it),
                           null);
                     alertDialog.show();
                  } else {
                     ChoseAppsActivity.startForResult(launcher,
                           AppListUtil.parseAppList(LauncherSettings.getPrivateFolderComponents(launcher)),
                           null,
                           launcher.getString(R.string.pref_common_select_application_title),
                           69);
                  }
                  TrackingLogger.logEvent("EditModePageView", "Apps_PrivateFolder");
                  break;
               case APPS_MOSTUSE_FOLDER:
                  // Only one most-used folder is allowed; otherwise one is created in the first
                  // vacant cell of the target page, which is the page being scrolled to or else
                  // the current page.
                  if (LauncherModel.hasMostUseFolder()) {
                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                           launcher,
                           R.style.HoloLightAlertDialog);
                     alertDialog.setTitle(R.string.notice);
                     alertDialog
                           .setMessage(R.string.mostuse_folder_ishave_dialog_msg);
                     alertDialog.setPositiveButton(
                           launcher.getString(R.string.got_it),
                           null);
                     alertDialog.show();
                  } else {
                     List<String> mostApp = AppUsageTracker.getInstance(launcher).getMostUsedApps();
                     Workspace workspace = Launcher.getWorkspace();
                     int defaultScreen = workspace
                           .getNextPage();
                     CellLayout layout = (CellLayout) workspace
                           .getChildAt(defaultScreen == -1 ? workspace
                                 .getCurrentPage()
                                 : defaultScreen);
                     long screenId = workspace
                           .getIdForScreen(layout);
                     // A negative screen id means the page has no id, and nothing happens. A page
                     // without a vacant cell shows the out-of-space message.
                     if (screenId >= 0) {
                        int[] xy = new int[2];
                        if (layout.findVacantCell(xy, 1)) {
                           int cellX = xy[0];
                           int cellY = xy[1];
                           FolderIcon fi = launcher.addFolder(layout, screenId,
                                 cellX, cellY, FolderInfo.TYPE_MOST_USED, launcher.getString(R.string.editmode_mostuse_folder_title));
                           String hiddenPackages = LauncherSettings
                                 .getHiddenPackages(launcher);

                           String hiddenComponents = LauncherSettings.getPrivateFolderComponents(launcher);
                           // Walks the most-used list from its end, skipping empty strings and any
                           // app whose package or full component appears in the ';'-terminated
                           // hidden lists.
                           for (int i = mostApp.size() - 1; i >= 0; i--) {
                              if (mostApp.get(i).isEmpty()) {
                                 continue;
                              }
                              ComponentName cn = ComponentName
                                    .unflattenFromString(mostApp.get(i));
                              AppInfo infoWithNoIcon = new AppInfo(cn,
                                    iconCache);

                              if (!hiddenPackages.contains(cn.getPackageName() + ";")
                                    && !hiddenComponents.contains(cn.flattenToString() + ";")) {
                                 fi.addItem(infoWithNoIcon);
                              }
                           }
                           // If filtering left the folder empty, it is filled with every visible
                           // app whose container is -101 in the model's workspace items.
                           if (fi.getFolderInfo().contents.size() == 0) {
                              for (int i = 0; i < LauncherModel.workspaceItems.size(); i++) {
                                 ItemInfo info = LauncherModel.workspaceItems.get(i);
                                 if (info instanceof AppInfo
                                       && info.container == -101L
                                       && !launcher.isHiddenApp((AppInfo) info)) {
                                    fi.addItem(new AppInfo(info.getIntent()
                                          .getComponent(), iconCache));
                                 }
                              }
                           }
                           // Returns right after a successful add, so the out-of-space message
                           // below is reached only when no cell was found.
                           return;
                        }
                        launcher.showOutOfSpaceMessage(false);
                     }
                  }
                  break;
               case APPS_GAMEBOOST_FOLDER:
                  SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(launcher);
                  boolean enterCheckApp = false;
                  // Like the super folder, the first tap only shows an intro; later taps check for
                  // an existing game folder first.
                  if (!sp.getBoolean(introGameBoostKey, false)) {
                     AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(launcher,
                           R.style.HoloLightAlertDialog);
                     dialogBuilder
                           .setTitle(R.string.notice).setMessage(R.string.editmode_gameboost_folder_msg);
                     dialogBuilder
                           .setNegativeButton(
                                 R.string.got_it,
                                 new GameBoostIntroListener(this,
                                       sp));
                     AlertDialog alertDialog = dialogBuilder.create();
                     alertDialog.setCancelable(false);
                     alertDialog.setCanceledOnTouchOutside(false);
                     alertDialog.show();
                  } else {
                     enterCheckApp = true;
                  }
                  if (enterCheckApp) {
                     // a game folder already exists
                     if (LauncherSettings.getGameFolderApps(launcher).length > 0) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(launcher,
                              R.style.HoloLightAlertDialog);
                        alertDialog.setTitle(R.string.notice);
                        alertDialog.setMessage(R.string.game_folder_exist);
                        alertDialog.setPositiveButton(
                              launcher.getString(R.string.got_it),
                              null);
                        alertDialog.show();
                     } else {
                        //add folder
                        final ProgressDialog progressDialog = new ProgressDialog(launcher,
                              R.style.HoloLightAlertDialog);
                        progressDialog.setMessage(getResources().getString(R.string.please_wait));
                        // The progress dialog is shown and made non-cancelable, then the task runs
                        // on the thread-pool executor and gets the dialog.
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new GameFolderTask(this, progressDialog)
                              .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                     }
                  }
                  TrackingLogger.logEvent("EditModePageView", "Apps_GameBoostFolder");
                  break;
               case APPS_TOOL_BOX_WIDGET:
                  // The tool box lists five fixed entries; each gets a drawn icon, a title and an
                  // intent built from this package name and an action key.
                  final Resources resource = launcher.getResources();
                  ArrayList infos = new ArrayList();
                  AppInfo infoBattery = new AppInfo();
                  infoBattery.setIcon(IconUtils.createIconBitmap(resource.getDrawable(R.drawable.lo_battery_icon), launcher));
                  infoBattery.title = resource.getString(R.string.lo_battery);
                  infoBattery.intent = AppListUtil.createIntent(launcher.getPackageName(), "lo_battery");
                  infos.add(infoBattery);
                  AppInfo infoDataUsage = new AppInfo();
                  infoDataUsage.setIcon(IconUtils.createIconBitmap(resource.getDrawable(R.drawable.ic_tool_box_data_usage), launcher));
                  infoDataUsage.title = resource.getString(R.string.lo_switch_apnswitch);
                  infoDataUsage.intent = AppListUtil.createIntent(launcher.getPackageName(), "lo_usage_data");
                  infos.add(infoDataUsage);
                  AppInfo infoAppManager = new AppInfo();
                  infoAppManager.setIcon(IconUtils.createIconBitmap(resource.getDrawable(R.drawable.ic_tool_box_app_manage), launcher));
                  infoAppManager.title = resource.getString(R.string.menu_appsmanager);
                  infoAppManager.intent = AppListUtil.createIntent(launcher.getPackageName(), "lo_app_manager");
                  infos.add(infoAppManager);
                  AppInfo infoHelp = new AppInfo();
                  infoHelp.setIcon(IconUtils.createIconBitmap(resource.getDrawable(R.drawable.ic_user_guide), launcher));
                  infoHelp.title = resource.getString(R.string.lohelp_app_name);
                  infoHelp.intent = AppListUtil.createIntent(launcher.getPackageName(), "lo_help");
                  infos.add(infoHelp);
                  AppInfo infoImport = new AppInfo();
                  infoImport.setIcon(IconUtils.createIconBitmap(resource.getDrawable(R.drawable.ic_import_from_others), launcher));
                  infoImport.title = resource.getString(R.string.lo_import_desktop_widget);
                  infoImport.intent = AppListUtil.createIntent(launcher.getPackageName(), "lo_import");
                  infos.add(infoImport);
                  launcher.showToolBox(infos);
                  break;
               default:
                  break;
            }
         } else {
            // place the app on the current workspace page
            Intent intent = app.intent;
            Workspace workspace = Launcher.getWorkspace();
            // An ordinary app becomes a shortcut in the first vacant cell of the target page; the
            // -100 container value is passed as is, and no free cell gives the out-of-space
            // message.
            int defaultScreen = workspace.getNextPage();
            CellLayout layout = (CellLayout) workspace
                  .getChildAt(defaultScreen == -1 ? workspace
                        .getCurrentPage()
                        : defaultScreen);
            long screenId = workspace.getIdForScreen(layout);
            if (screenId >= 0) {
               int[] xy = new int[2];
               if (layout.findVacantCell(xy, 1)) {
                  int cellX = xy[0];
                  int cellY = xy[1];
                  launcher.addShortcutFromIntent(intent, -100L,
                        screenId, cellX, cellY);
               } else {
                  launcher.showOutOfSpaceMessage(false);
               }
            }
         }
      } else if ((v instanceof PagedViewWidget)) {
         Object tag = v.getTag();
         // Cleared at every widget-tile click, so a placement that starts from a click carries no
         // drop cell from an earlier drag.
         dropCell = null;
         if (tag instanceof PendingAddBuiltInWidgetInfo) {
            // Placeholder ids open pickers or store pages. Frame, contact, free-style and clock
            // widgets first check for room and then open their setup screen; the rest are placed
            // directly.
            try {
               PendingAddBuiltInWidgetInfo info = (PendingAddBuiltInWidgetInfo) tag;
               if (info.widgetInfo.id == WIDGET_SYSTEM) {
                  launcher.pickSystemWidget();
                  TrackingLogger.logEvent("EditModePageView", "Widget_SystemWidget");
               } else if (info.widgetInfo.id == WIDGET_LO_ACTION_INTENT) {
                  launcher.pickSystemShortcut();
                  TrackingLogger.logEvent("EditModePageView", "Widget_SystemAction");
               } else if (info.widgetInfo.id == WIDGET_LO_SHORTCUT) {
                  ShortcutPicker.show(launcher, Launcher.getWorkspace());
                  TrackingLogger.logEvent("EditModePageView", "Widget_LOShortcut");
               } else if (info.widgetInfo.id == WIDGET_NO_LO_SUPERWIDGET) {
                  AppListUtil.openMarket(launcher, "com.kk.superwidget");
                  TrackingLogger.logEvent("EditModePageView", "Widget_NoLOSuperWidget");
               } else if (info.widgetInfo.id == WIDGET_NO_LO_DASHCLOCK) {
                  AppListUtil.openMarket(launcher, "com.kk.widget");
                  TrackingLogger.logEvent("EditModePageView", "Widget_NoLODashclockWidget");
               } else if (info.widgetInfo.id == 8087) {
                  selectedWidget = info;
                  // selectedWidget is stored before the setup screen opens; the room check uses
                  // the default span, except for the contact widget, which uses its minimum span.
                  if (canPlaceWidget(selectedWidget.spanX, selectedWidget.spanY, selectedWidget.spanX, selectedWidget.spanY)) {
                     SelectRahmenActivity.start(launcher, (int) LauncherAppState.getLauncherProvider().generateNewItemId(), false);
                  }
               } else if (info.widgetInfo.id == 8088) {
                  selectedWidget = info;
                  if (canPlaceWidget(selectedWidget.spanX, selectedWidget.spanY, selectedWidget.minSpanX, selectedWidget.minSpanY)) {
                     ContactsSelectActivity.start(launcher, (int) LauncherAppState.getLauncherProvider().generateNewItemId(), false, false);
                  }
               } else if (info.widgetInfo.id == 8089) {
                  // These widgets need no setup, so placeWidget adds them at once and the tracking
                  // event is logged only when the add succeeds.
                  if (placeWidget(info.widgetInfo, info, null)) {
                     TrackingLogger.logEvent("EditModePageView", "Widget_LOSwitchWidget");
                  }
               } else if (info.widgetInfo.id == 8091) {
                  selectedWidget = info;
                  if (canPlaceWidget(selectedWidget.spanX, selectedWidget.spanY, selectedWidget.spanX, selectedWidget.spanY)) {
                     FreeStyleSelectStyleActivity.start(launcher, (int) LauncherAppState.getLauncherProvider().generateNewItemId(), false);
                  }
               } else if (info.widgetInfo.id == 8090) {
                  selectedWidget = info;
                  if (canPlaceWidget(selectedWidget.spanX, selectedWidget.spanY, selectedWidget.spanX, selectedWidget.spanY)) {
                     ClockSettingActivity.start(launcher, 101, false);
                  }
               } else if (info.widgetInfo.id == 8092) {
                  if (placeWidget(info.widgetInfo, info, null)) {
                     // After a successful add this broadcast is sent with the action string shown,
                     // with no extras.
                     launcher.sendBroadcast(new Intent("com.ma.launcher.ACTION_LO_BOOST_CLEAR_UPDATA"));
                     TrackingLogger.logEvent("EditModePageView", "Widget_LOBoost");
                  }
               } else {
                  // Any other built-in id is placed directly; its tracking name, if any, is logged
                  // inside placeWidget.
                  placeWidget(info.widgetInfo, tag, null);
               }
            } catch (Exception e) {}
         } else if (tag instanceof WallpaperItem) {
            // Exceptions from the wallpaper actions are caught and dropped, like those in the
            // widget branch, so the bounce below still runs.
            try {
               WallpaperItem info = (WallpaperItem) tag;
               // Each wallpaper id starts one action: a system picker, a chooser for the
               // set-wallpaper intent, a color picker, an external app, or setting the transparent
               // live wallpaper.
               switch (info.id) {
                  case 48:
                     launcher.pickWallpaper();
                     TrackingLogger.logEvent("EditModePageView", "Wallpaper_SystemGird");
                     break;
                  case 49:
                     Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                     launcher.startActivity(Intent.createChooser(intent,
                           launcher.getString(R.string.select_wallpaper)));
                     TrackingLogger.logEvent("EditModePageView", "Wallpaper_SystemList");
                     break;
                  case 50:
                     final com.android.colorpicker.ColorPickerDialog colorPickerDialog = new com.android.colorpicker.ColorPickerDialog(launcher,
                           LauncherSettings.getWallpaperColor(launcher), true, 0xFFFFFF);
                     colorPickerDialog.b();
                     colorPickerDialog.a();
                     colorPickerDialog.setColorListener(new WallpaperColorListener(this));
                     colorPickerDialog.show();
                     TrackingLogger.logEvent("EditModePageView", "Wallpaper_LOColor");
                     break;
                  case 51:
                  case 52:
                  case 53:
                     // Three ids share one action: launch the external wallpaper app, or open its
                     // store page when launching fails; only the tracking event differs.
                     if (!AppListUtil.launchPackage(launcher, "com.kk.wallpaper")) {
                        AppListUtil.openMarket(launcher, "com.kk.wallpaper");
                     }
                     if (info.id == 51) {
                        TrackingLogger.logEvent("EditModePageView", "Wallpaper_BlurLive");
                     } else if (info.id == 52) {
                        TrackingLogger.logEvent("EditModePageView", "Wallpaper_MultiLive");
                     } else if (info.id == 53) {
                        TrackingLogger.logEvent("EditModePageView", "Wallpaper_ParallaxLive");
                     }
                     break;
                  case 54:
                     AppListUtil.setLiveWallpaper(launcher,
                           TransparentWpaperService.class);
                     TrackingLogger.logEvent("EditModePageView", "Wallpaper_TransLive");
                     break;
                  default:
                     break;
               }
            } catch (Exception e) {}
         }
         // bounce the preview of the clicked item
         float offsetY = getResources()
               .getDimensionPixelSize(R.dimen.dragViewOffsetY);
         final ImageView preview = (ImageView) v.findViewById(R.id.widget_preview);
         AnimatorSet bounce = LauncherAnimUtils.createAnimatorSet();
         ValueAnimator offsetAnim = LauncherAnimUtils
               .ofFloat(preview, "translationY", offsetY);
         // The preview moves down by the drag offset over 125 ms and back to 0 over 100 ms, played
         // in sequence with an accelerating curve.
         offsetAnim.setDuration(125L);
         ValueAnimator returnAnim = LauncherAnimUtils
               .ofFloat(preview, "translationY", 0f);
         returnAnim.setDuration(100L);
         bounce.play(offsetAnim).before(returnAnim);
         bounce.setInterpolator(new AccelerateInterpolator());
         bounce.start();

         // Provider widgets from the two external packages are added with a long press, so a plain
         // tap only shows this hint.
         if (tag instanceof PendingAddWidgetInfo) {
            PendingAddWidgetInfo info = (PendingAddWidgetInfo) tag;
            if (TextUtils.equals(info.componentName.getPackageName(),"com.kk.superwidget") ||
                  TextUtils.equals(info.componentName.getPackageName(),"com.kk.widget")){
               if (toast != null) {
                  toast.cancel();
               }
               // these widgets are added with a long press
               toast = Toast.makeText(launcher,R.string.long_press_widget_to_add,Toast.LENGTH_SHORT);
               toast.show();
            }
         }
      }
   }

   /**
    * Adds a built-in widget to the target page at its default span and logs a tracking name for
    * known ids. It returns false without adding anything when that page has no screen id;
    * otherwise it returns what addBuiltInWidget returns.
    */
   boolean placeWidget(BuiltInWidgetInfo info,
                                   Object itemInfo,
                                   int[] previousWidgetSpan) {
      int[] widgetSpans = new int[]{info.spanX, info.spanY};
      Workspace workspace = Launcher.getWorkspace();
      // The target page is the one being scrolled to, or the current page when no scroll is in
      // progress.
      int defaultScreen = workspace.getNextPage();
      long screenId = workspace.getIdForScreen((CellLayout) workspace
            .getChildAt(defaultScreen == -1 ? workspace
                  .getCurrentPage()
                  : defaultScreen));
      if (screenId < 0) {
         return false;
      }

      // A null previousWidgetSpan sends {-1, -1} as the cell; a non-null array is passed on
      // unchanged as the cell position.
      final int cellXY[] = previousWidgetSpan == null ? new int[]{-1, -1} : previousWidgetSpan;
      boolean added = launcher.addBuiltInWidget(
            (PendingAddBuiltInWidgetInfo) itemInfo,
            -100L, screenId, cellXY,
            widgetSpans);
      String name = null;
      // The tracking event is logged whenever the id has a name, whether or not the add succeeded.
      switch (info.id) {
         case 8080:
            name = "LOCleaner";
            break;
         case 8081:
            name = "LOSearch";
            break;
         case 8082:
            name = "LOPicks";
            break;
         case 8083:
            name = "LOWeather";
            break;
         case 8087:
            name = "LOFrame";
            break;
         case 8088:
         case 8089:
            name = "LOSwitch";
            break;
         case 8090:
            name = "LOAnalogClock";
            break;
         case 8091:
            name = "LOFreeStyle";
            break;
         case 8092:
            name = "LOBoost";
            break;
         case 8093:
            name = "LODigitalClock";
            break;
         default:
            break;
      }
      if (name != null) {
         TrackingLogger.logEvent("EditModePageView", "Widget_" + name);
      }
      return added;
   }

   /**
    * Static, so code outside this view can show the same notice when a private folder cannot be
    * removed.
    */
   public static void showPrivateFolderUnremoveDialog(Context context) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,
            R.style.HoloLightAlertDialog);
      alertDialog.setTitle(R.string.notice);
      alertDialog.setMessage(R.string.private_folder_unremove_dialog_msg);
      alertDialog.setPositiveButton(context.getString(R.string.got_it), null);
      alertDialog.show();
   }

   /**
    * Ends a drag that began here; fling drops are ignored, since fling-to-delete is off.
    */
   @Override
   public final void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
      if (!isFlingToDelete) {
         // After a successful drop, spring-loaded mode ends here unless the target was the
         // workspace or the delete target; a failed drop always ends it.
         if (success) {
            if (target != Launcher.getWorkspace() && !(target instanceof DeleteDropTarget)) {
               launcher.exitSpringLoadedDragMode();
            }
         } else {
            launcher.exitSpringLoadedDragMode();
         }
         launcher.unlockScreenOrientation(false, false);

         if (!success) {
            boolean showOutOfSpaceMessage = false;
            // For a failed drop on the workspace, the out-of-space message shows only if the
            // current page has no cell for the item's span, checked after normalizing the spans.
            if (target instanceof Workspace) {
               int targetPage = launcher.getCurrentWorkspaceScreen();
               CellLayout layout = (CellLayout) ((Workspace) target).getChildAt(targetPage);
               ItemInfo item = (ItemInfo) d.dragInfo;
               if (layout != null) {
                  CellLayout.normalizeSpans(item);
                  showOutOfSpaceMessage = !layout.findCellForSpan(null, item.spanX, item.spanY);
               }
            }
            if (showOutOfSpaceMessage) {
               launcher.showOutOfSpaceMessage(false);
            }
            // Clears the deferred clean-up flag only on failure, so the drag view is cleaned up at
            // once.
            d.deferDragViewCleanupPostAnimation = false;
         }
         // Passes the drop result on: a successful drop keeps the bound widget and its id, while a
         // failed one undoes them.
         cancelPendingWidget(success);
         // Cleared last, so cleanUpShortPress can tear down later short presses again.
         isDragging = false;
      }
   }

   @Override
   protected final void snapToPage(int whichPage, int delta, int duration) {
      super.snapToPage(whichPage, delta, duration);
      // Update the thread priorities given the direction of the scroll
      Iterator<BackgroundTask> it = loadTasks.iterator();
      while (it.hasNext()) {
         BackgroundTask task = it.next();
         int taskPage = task.taskId;
         // Tasks in the scroll direction get a priority from their distance; others drop to the
         // lowest. From page 1 toward page 3, tasks for pages 1 and above are re-ranked and page 0
         // is set lowest.
         if ((nextPage > currentPage && taskPage >= currentPage) || (nextPage < currentPage && taskPage <= currentPage)) {
            task.setPriority(getThreadPriorityForPage(taskPage));
         } else {
            task.setPriority(Process.THREAD_PRIORITY_LOWEST);
         }
      }
   }

   private static void setChildrenVisibility(ViewGroup parent, int visibility) {
      for (int i = 0, count = parent.getChildCount(); i < count; i++) {
         parent.getChildAt(i).setVisibility(visibility);
      }
   }

   /**
    * Fills one app page with its slice of appItems; with 12 cells, page 1 shows items 12 to 23,
    * and the last page stops at the list's end.
    */
   private void bindAppPage(int page) {
      boolean isRtl = isRtlLayout();

      int appsCountPerPage = cellCountY * cellCountX;
      int startIndex = page * appsCountPerPage;
      int endIndex = Math.min(startIndex + appsCountPerPage, appItems.size());
      if (page > 0) {
         endIndex = Math.min(startIndex + appsCountPerPage, appItems.size());
      }

      final AppsPageBase layout = (AppsPageBase) getPageAt(page);
      layout.clearGrid();
      final Resources r = launcher.getResources();

      for (int i = startIndex; i < endIndex; ++i) {
         AppEntry app = null;
         try {
            app = appItems.get(i);
         } catch (Exception ex) {
         }
         if (app != null) {
            app.flags = 0;
            PagedViewIcon icon = (PagedViewIcon) inflater.inflate(
                  R.layout.apps_customize_application, layout, false);
            icon.applyFromApplicationInfo(app, this);
            icon.setOnClickListener(this);
            icon.setOnKeyListener(this);
            icon.setTextColor(r.getColor(android.R.color.white));

            // Position in the slice gives the cell: index 5 on a 4-wide grid is x 1, y 1, and in
            // right-to-left layout x becomes 4 - 1 - 1 = 2.
            int index = i - startIndex;
            int x = index % cellCountX;
            int y = index / cellCountX;
            if (isRtl) {
               x = cellCountX - x - 1;
            }
            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, 1, 1);
            // The item's index in appItems is passed as the view id.
            layout.addViewToCellLayout(icon, -1, i, lp, false);
         }
      }
      // New icons change what is drawn, so the hardware-layer choice for visible pages is
      // refreshed.
      updateLayerTypes();
   }

   /**
    * Distance from the scroll target (or the current page) to the page, minus the distance to the
    * nearest running task. With no tasks the result is 0; tasks on pages 4 and 5, bound 2 and page
    * 5 give 3 - 2 = 1.
    */
   private int computeScrollDistance(int page) {
      int lowerPageBound = currentPage;
      if (nextPage >= 0) {
         lowerPageBound = nextPage;
      }
      int padding = Integer.MAX_VALUE;

      Iterator<BackgroundTask> it = loadTasks.iterator();
      while (it.hasNext()) {
         BackgroundTask task = it.next();
         padding = Math.min(padding, Math.abs(task.taskId - lowerPageBound));
      }
      int scrollDiff = Math.abs(page - lowerPageBound);

      scrollDiff -= Math.min(scrollDiff, padding);
      return scrollDiff;
   }

   /**
    * A distance of 0 gets THREAD_PRIORITY_LESS_FAVORABLE, and any larger distance gets
    * THREAD_PRIORITY_LOWEST.
    */
   final int getThreadPriorityForPage(int page) {
      int distance = computeScrollDistance(page);
      if (distance > 0) {
         if (distance <= 1) {
            return Process.THREAD_PRIORITY_LOWEST;
         } else
            return Process.THREAD_PRIORITY_LOWEST;
      }
      return Process.THREAD_PRIORITY_LESS_FAVORABLE;
   }

   /**
    * Queues a background preview load for one widget page, first cancelling tasks for pages
    * outside the associated window around the current page and re-ranking the ones left.
    */
   void prepareLoadWidgetPreviewsTask(int page, ArrayList widgets, int cellWidth, int cellHeight) {
      // cancel the tasks of pages that are no longer near the current page
      Iterator<BackgroundTask> it = loadTasks.iterator();
      while (it.hasNext()) {
         BackgroundTask task = it.next();
         int taskPage = task.taskId;
         if (taskPage >= getAssociatedLowerPageBound(currentPage)
               && taskPage <= getAssociatedUpperPageBound(currentPage)) {
            task.setPriority(getThreadPriorityForPage(taskPage));
         } else {
            task.cancel(false);
            it.remove();
         }
      }
      // the delay grows with the distance to the page being shown
      int loadDelay = Math.max(0, computeScrollDistance(page) * 200);
      PageLoadData pageData = new PageLoadData(page, widgets, cellWidth, cellHeight,
            new WidgetPreviewLoadCallback(this, loadDelay), new WidgetPreviewPostCallback(this), previewManager);
      BackgroundTask task = new BackgroundTask(page, PageLoadType.LoadWidgetPreviewData);
      task.setPriority(getThreadPriorityForPage(page));
      // Runs on the shared thread pool and is tracked in loadTasks by page, so later scrolls can
      // re-rank or cancel it.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PageLoadData[]{pageData});
      loadTasks.add(task);
   }

   /**
    * Measures a page AT_MOST against the content area and sets its minimum width to the full
    * content width, so short pages still take a whole page slot.
    */
   private void measureChildPage(View child) {
      int width = contentWidth;
      int height = contentHeight;

      int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
            MeasureSpec.AT_MOST);
      int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
            MeasureSpec.AT_MOST);
      child.setMinimumWidth(width);
      child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
   }

   /**
    * Binds one wallpaper page: the cell size is the padded content size less the gaps, divided by
    * the columns and rows.
    */
   private void bindWallpaperPage(int page) {
      int wallpaperCountPerPage = wallpaperColumns
            * wallpaperRows;
      List<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
      int width = contentWidth;
      int height = contentHeight;
      // With a width of 1000 px, no page padding, 3 columns and a 5 px gap, each cell is (1000 -
      // 10) / 3 = 330 px wide.
      int widthSpaceLeftOver = (width - pageLayoutPaddingLeft - pageLayoutPaddingRight)
            - ((wallpaperColumns - 1) * pageGap);
      int cellWidth = (widthSpaceLeftOver / wallpaperColumns);

      int heightSpaceLeftOver = (height - pageLayoutPaddingTop - pageLayoutPaddingBottom)
            - ((wallpaperRows - 1) * pageGap);
      int cellHeight = (heightSpaceLeftOver / wallpaperRows);

      int startIndex = page * wallpaperCountPerPage;
      int endIndex = Math.min(startIndex + wallpaperCountPerPage,
            wallpaperItems.size());
      for (int i = startIndex; i < endIndex; ++i) {
         wallpapers.add(wallpaperItems.get(i));
      }

      final PagedViewGridLayout layout = (PagedViewGridLayout) getPageAt(page);
      // The grid column count is set before any view is added.
      layout.setColumnCount(layout.getCellCountX());
      for (int j = 0; j < wallpapers.size(); ++j) {
         Object wallpaper = wallpapers.get(j);
         PagedViewWidget widget = (PagedViewWidget) inflater.inflate(
               R.layout.editmode_wallpaper, layout, false);

         if (wallpaper instanceof WallpaperItem) {
            WallpaperItem wallpaperInfo = (WallpaperItem) wallpaper;
            // The preview is decoded from the item's resource on the UI thread at bind time,
            // unlike widget previews, which load in the background.
            widget.applyPreview(new BitmapIconDrawable(BitmapFactory.decodeResource(getResources(), wallpaperInfo.previewResId)), false);
            TextView textView = (TextView) widget.findViewById(R.id.widget_name);
            if (textView != null) {
               textView.setText(wallpaperInfo.title);
            }
            widget.setTag(wallpaperInfo);
         }
         widget.setOnClickListener(this);
         widget.setOnKeyListener(this);

         // which cell to place this view
         int x = j % wallpaperColumns;
         int y = j / wallpaperColumns;

         GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
               GridLayout.spec(y, GridLayout.TOP),
               GridLayout.spec(x, GridLayout.TOP));
         lp.width = cellWidth;
         lp.height = cellHeight;
         lp.setGravity(Gravity.START | Gravity.TOP);
         // Only cells after the first column or row get a gap margin, so the outer edges stay
         // flush with the page.
         if (x > 0) {
            lp.leftMargin = pageGap;
         }
         if (y > 0) {
            lp.topMargin = pageGap;
         }

         layout.addView(widget, lp);
      }
   }

   /**
    * Runs on a background thread and appends one preview per item, in order, to
    * data.generatedImages. A cancelled task stops between items and leaves a partial list; a null
    * task runs without those checks.
    */
   void loadWidgetPreviewsInBackground(BackgroundTask task, PageLoadData data) {
      if (task != null) {
         task.syncThreadPriority();
      }
      ArrayList items = data.items;
      ArrayList images = data.generatedImages;
      int count = items.size();
      for (int i = 0; i < count; i++) {
         if (task != null) {
            if (task.isCancelled()) {
               return;
            }
            task.syncThreadPriority();
         }
         // Images are added in item order, which onSyncWidgetPageItems relies on when it matches
         // them to the page's children by index.
         images.add(previewManager.getPreview(items.get(i)));
      }
   }

   /**
    * Applies finished previews on the UI thread, or queues the whole result while deferBinding is
    * set; queued data is not cleaned up here.
    */
   void onSyncWidgetPageItems(PageLoadData data) {
      if (deferBinding) {
         deferredBindTasks.add(data);
      } else {
         try {
            View page = getPageAt(data.page);
            if (page instanceof PagedViewGridLayout) {
               PagedViewGridLayout layout = (PagedViewGridLayout) page;
               int count = data.items.size();
               for (int i = 0; i < count; i++) {
                  // Child i of the grid is the tile built for item i in syncPageItems, so each
                  // preview goes to its own tile.
                  PagedViewWidget widget = (PagedViewWidget) layout.getChildAt(i);
                  if (widget != null) {
                     Bitmap preview = data.generatedImages.get(i);
                     widget.applyPreview(new BitmapIconDrawable(preview), false);
                  }
               }
               updateLayerTypes();
               // Once a page is bound, the other tasks are re-ranked, since computeScrollDistance
               // depends on which tasks remain.
               for (BackgroundTask task : loadTasks) {
                  task.setPriority(getThreadPriorityForPage(task.taskId));
               }
            }
         } finally {
            // The load data is cleaned up even when binding fails or the page is no longer a grid.
            data.cleanup(false);
         }
      }
   }

   /**
    * Throws away every page and builds empty ones for the current contentType; items are added
    * later by syncPageItems. Any type other than the four known ones throws.
    */
   @Override
   public final void syncPages() {
      disablePagedViewAnimations();
      removeAllViews();
      // Cancelling after removeAllViews means the per-task page look-ups find no page left to
      // clear.
      cancelLoadTasks();
      Context context = getContext();
      if (contentType == ContentType.APP) {
         for (int i = 0; i < appPageCount; i++) {
            AppsPageBase page = new AppsPageBase(launcher, this, null);
            page.setGridSize(cellCountX, cellCountY);
            // The page's children are hidden while it is measured and shown again before it is
            // added.
            setChildrenVisibility(page, GONE);
            int width = contentWidth;
            int height = contentHeight;
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            page.setMinimumWidth(contentWidth);
            page.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            setChildrenVisibility(page, VISIBLE);
            addView(page, new PageLayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         }
      } else if (contentType == ContentType.WIDGET) {
         for (int i = 0; i < widgetPageCount; ++i) {
            PagedViewGridLayout layout = new PagedViewGridLayout(context,
                  widgetColumns, widgetRows);

            int padding = getResources().getDimensionPixelSize(
                  R.dimen.edit_mode_widget_padding);
            // Widget pages get the full widget padding on top and half of it at the bottom;
            // syncPageItems takes 1.5 times this padding off the cell height to match.
            layout.setPadding(0, padding, 0, padding / 2);
            measureChildPage(layout);
            addView(layout, new PageLayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         }
      } else if (contentType == ContentType.WALLPAPER) {
         for (int i = 0; i < wallpaperPageCount; ++i) {
            PagedViewGridLayout layout = new PagedViewGridLayout(context,
                  wallpaperColumns, wallpaperRows);
            measureChildPage(layout);
            addView(layout, new PageLayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         }
      } else if (contentType == ContentType.SETTING) {
         for (int i = 0; i < settingPageCount; ++i) {
            LayoutInflater inflater = ((LayoutInflater) context
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            EditModeSettingLayoutView layout = (EditModeSettingLayoutView) inflater
                  .inflate(R.layout.editmode_setting_tab_view, null);
            // In compact-menu mode the first menu row loses its padding.
            if (Launcher.isCompactMenu) {
               // setPadding for the first line
               LinearLayout menuFirst = (LinearLayout) layout
                     .findViewById(R.id.menu_app_linear_first);
               menuFirst.setPadding(0, 0, 0, 0);
            }
            LinearLayout menuTab3 = (LinearLayout) layout
                  .findViewById(R.id.menu_app_layout3);
            LinearLayout menuTab5 = (LinearLayout) layout
                  .findViewById(R.id.menu_app_layout5);
            LinearLayout menuTab6 = (LinearLayout) layout
                  .findViewById(R.id.menu_app_layout6);
            // Three menu tabs send clicks and touches straight to the launcher, which also sets up
            // the rest of the settings page.
            menuTab3.setOnClickListener(launcher);
            menuTab5.setOnClickListener(launcher);
            menuTab6.setOnClickListener(launcher);
            menuTab3.setOnTouchListener(launcher);
            menuTab5.setOnTouchListener(launcher);
            menuTab6.setOnTouchListener(launcher);
            launcher.setupSettingView(layout);
            measureChildPage(layout);
            addView(layout, new PageLayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         }
      } else {
         throw new RuntimeException("Invalid ContentType");
      }
      // Pager animations, turned off at the start, come back on only after every page has been
      // added.
      enablePagedViewAnimations();
   }

   /**
    * Fills one page for the current type: widget pages build a tile per item and wire its
    * listeners, app and wallpaper pages use their bind methods, and the settings page needs
    * nothing. The page indicator is then shown only when there are two or more pages.
    */
   @Override
   public final void syncPageItems(int page, boolean animateInBoth) {
      if (contentType == ContentType.WIDGET) {

         ArrayList<Object> wids = new ArrayList<Object>();
         int numberOfCellsPer = widgetColumns * widgetRows;
         int startIndex = page * numberOfCellsPer;
         int endIndex = Math.min(startIndex + numberOfCellsPer,
               widgetItems.size());
         int width = contentWidth;
         int height = contentHeight;
         int widthSpaceLeftOver = (width - pageLayoutPaddingLeft - pageLayoutPaddingRight)
               - ((widgetColumns - 1) * widgetHorizontalGap);
         int cellWidth = (widthSpaceLeftOver / widgetColumns);
         final int padding = getResources().getDimensionPixelSize(R.dimen.edit_mode_widget_padding);
         // The height loses 1.5 times the widget padding, matching the page padding set in
         // syncPages; an 800 px height with 20 px padding leaves 770 px before page padding and
         // the single row gap.
         int heightSpaceLeftOver = (int) (height - padding * 1.5f) - pageLayoutPaddingTop - pageLayoutPaddingBottom
               - ((widgetRows - 1) * widgetVerticalGap);
         int cellHeight = (heightSpaceLeftOver / widgetRows);

         for (int i = startIndex; i < endIndex; ++i) {
            wids.add(widgetItems.get(i));
         }

         final View layout = getPageAt(page);
         // A page that is not a grid, as after a type switch that has not rebuilt pages yet, is
         // skipped.
         if (layout instanceof PagedViewGridLayout) {
            final PagedViewGridLayout pageLayout = (PagedViewGridLayout) layout;

            pageLayout.setColumnCount(pageLayout.getCellCountX());
            for (int j = 0; j < wids.size(); ++j) {
               Object rawInfo = wids.get(j);

               final PagedViewWidget widget = (PagedViewWidget) inflater
                     .inflate(R.layout.editmode_customize_widget, pageLayout,
                           false);
               ImageView iv = (ImageView) widget.findViewById(R.id.widget_preview);
               iv.setBackgroundResource(R.drawable.screenpanel_for_widget_custom);
               boolean clickOnly = false;
               if (rawInfo instanceof AppWidgetProviderInfo) {
                  AppWidgetProviderInfo info = (AppWidgetProviderInfo) rawInfo;
                  // Provider widgets get spans from the launcher and a short-press listener, since
                  // they are prepared on short press before dragging.
                  PendingAddItemInfo lai = new PendingAddWidgetInfo(info);
                  int[] spanXY = Launcher
                        .getSpanForWidget(launcher, info);
                  lai.spanX = spanXY[0];
                  lai.spanY = spanXY[1];
                  int[] minSpanXY = Launcher.getMinSpanForWidget(launcher, info);
                  lai.minSpanX = minSpanXY[0];
                  lai.minSpanY = minSpanXY[1];
                  widget.applyFromAppWidgetProviderInfo(info, spanXY, previewManager);
                  widget.setTag(lai);
                  widget.setShortPressListener(this);
               } else if (rawInfo instanceof ResolveInfo) {
                  ResolveInfo info = (ResolveInfo) rawInfo;
                  // Shortcuts get itemType 1 and a component name from the resolved activity; they
                  // get no short-press listener.
                  PendingAddItemInfo ai = new PendingAddShortcutInfo(info.activityInfo);
                  ai.itemType = 1;
                  ai.componentName = new ComponentName(info.activityInfo.packageName,
                        info.activityInfo.name);
                  widget.applyFromResolveInfo(packageManager, info, previewManager);
                  widget.setTag(ai);
               } else if (rawInfo instanceof BuiltInWidgetInfo) {
                  BuiltInWidgetInfo info = (BuiltInWidgetInfo) rawInfo;
                  // Built-in widgets get itemType 5 and copy both their default and minimum spans
                  // into the pending info.
                  PendingAddItemInfo wii = new PendingAddBuiltInWidgetInfo(info);
                  wii.itemType = 5;
                  wii.spanX = info.spanX;
                  wii.spanY = info.spanY;
                  wii.minSpanX = info.minSpanX;
                  wii.minSpanY = info.minSpanY;
                  widget.applyFromBuiltInWidget(info, previewManager);
                  widget.setTag(wii);
                  // placeholders only react to clicks
                  if (info.id == WIDGET_SYSTEM
                        || info.id == WIDGET_LO_ACTION_INTENT
                        || info.id == WIDGET_LO_SHORTCUT
                        || info.id == WIDGET_NO_LO_SUPERWIDGET
                        || info.id == WIDGET_NO_LO_DASHCLOCK) {
                     clickOnly = true;
                  } else {
                     widget.setShortPressListener(this);
                  }
               }
               widget.setOnClickListener(this);
               // Click-only tiles get no long-click or touch listener, so they cannot start a
               // drag.
               if (!clickOnly) {
                  widget.setOnLongClickListener(this);
                  widget.setOnTouchListener(this);
               }
               widget.setOnKeyListener(this);

               // On the two-column grid, item 3 sits at x 1, y 1.
               int x = j % widgetColumns;
               int y = j / widgetColumns;

               GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                     GridLayout.spec(y, GridLayout.TOP),
                     GridLayout.spec(x, GridLayout.TOP));
               lp.width = cellWidth;
               lp.height = cellHeight;
               lp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
               // Cells after the first column get a right margin of one gap; first-column cells
               // get a left margin of 1.1 gaps, so a 10 px gap gives 11 px.
               if (x > 0) {
                  lp.rightMargin = widgetHorizontalGap;
               } else {
                  lp.leftMargin = (int) (widgetHorizontalGap * 1.1f);
               }

               if (y > 0) {
                  lp.topMargin = widgetVerticalGap;
               }
               pageLayout.addView(widget, lp);
            }

            // The cell size and items go to a listener that runs when the page is laid out, not at
            // once.
            pageLayout.setOnLayoutListener(new WidgetPageLayoutTask(
                  this, cellWidth, cellHeight, pageLayout,
                  animateInBoth, page, wids));
         }
      } else if (contentType == ContentType.APP) {
         bindAppPage(page);
      } else if (contentType != ContentType.SETTING) {
         bindWallpaperPage(page);
      }

      // hide the page indicator when there is only one page
      if (getPageIndicator() != null) {
         if (getPageIndicator().getChildCount() < 2) {
            getPageIndicator().setVisibility(View.GONE);
         } else {
            getPageIndicator().setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * All page look-ups in this class go through the inverted index mapping below.
    */
   @Override
   public final View getPageAt(int index) {
      return getChildAt(indexToPage(index));
   }

   /**
    * With three children, page index 0 is child 2 and page index 2 is child 0.
    */
   @Override
   protected final int indexToPage(int index) {
      // The page indices are inverted
      return getChildCount() - index - 1;
   }

   /**
    * Does nothing on scroll and does not call the superclass version.
    */
   @Override
   protected final void screenScrolled(int index) {
   }

   /**
    * From API 16, gives hardware layers only to pages in the visible range, widened by one
    * neighbour when just one page shows; layers are removed in a first pass before any are added.
    */
   final void updateLayerTypes() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         int childCount = getChildCount();

         getVisiblePages(tempVisiblePagesRange);
         // Determine which pages get hardware layers
         int toHwLayerInclusiveId0 = tempVisiblePagesRange[0];
         int toHwLayerInclusiveId1 = tempVisiblePagesRange[1];
         int onHwLayerPageIndex = -1;
         // With one page visible, the next page joins the range, or the previous one on the last
         // page: 4 pages with page 1 visible give range 1 to 2, and with page 3 visible give 2 to
         // 3.
         if (toHwLayerInclusiveId0 == toHwLayerInclusiveId1) {
            if (toHwLayerInclusiveId1 < childCount - 1) {
               onHwLayerPageIndex = toHwLayerInclusiveId1 + 1;
               toHwLayerInclusiveId1 = onHwLayerPageIndex;
            } else if (toHwLayerInclusiveId0 > 0) {
               onHwLayerPageIndex = toHwLayerInclusiveId0 - 1;
               toHwLayerInclusiveId0 = onHwLayerPageIndex;
            }
         } else {
            // With more than one page visible, the page after the first visible one always keeps a
            // layer, whether or not it would be drawn.
            onHwLayerPageIndex = toHwLayerInclusiveId0 + 1;
         }

         for (int i = 0; i < childCount; ++i) {
            final View layout = getPageAt(i);
            // A page loses its layer when it is outside the range, or inside but neither the
            // chosen neighbour nor a page that will be drawn.
            if (!(toHwLayerInclusiveId0 <= i && i <= toHwLayerInclusiveId1
                  && (i == onHwLayerPageIndex || shouldDrawChild(layout)))) {
               layout.setLayerType(LAYER_TYPE_NONE, null);
            }
         }

         for (int i = 0; i < childCount; ++i) {
            final View layout = getPageAt(i);
            if (toHwLayerInclusiveId0 <= i && i <= toHwLayerInclusiveId1
                  && (i == onHwLayerPageIndex || shouldDrawChild(layout))
                  && layout.getLayerType() != LAYER_TYPE_HARDWARE) {
               layout.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
         }
      }
   }

   /**
    * Overscroll uses the accelerated effect instead of the default one.
    */
   @Override
   protected final void overScroll(float scale) {
      acceleratedOverScroll(scale);
   }

   /**
    * Zero until the first data-ready measure has run.
    */
   public final int getContentWidth() {
      return contentWidth;
   }

   /**
    * Without hardware acceleration, layer types are refreshed; with it, drawing caches are turned
    * on for the pages between the current page and the scroll target, or the current page's two
    * neighbours when there is no target.
    */
   @Override
   protected final void onPageBeginMoving() {
      super.onPageBeginMoving();
      if (!isHardwareAccelerated()) {
         updateHardwareLayers(true);
      } else {
         if (nextPage != -1) {
            setCacheRange(currentPage, nextPage);
         } else {
            setCacheRange(currentPage - 1, currentPage + 1);
         }
      }
   }

   /**
    * Turns on child drawing caches for raw child positions between the two bounds, in either order
    * and clamped to the children that exist; 5 and 3 with 4 children give 3 to 3.
    */
   private void setCacheRange(int cacheFromInclusive, int cacheToInclusive) {
      int fromInclusive = cacheFromInclusive;
      cacheFromInclusive = Math.min(cacheFromInclusive, cacheToInclusive);
      cacheToInclusive = Math.max(fromInclusive, cacheToInclusive);
      int childCount = getChildCount();

      cacheFromInclusive = Math.max(cacheFromInclusive, 0);
      cacheToInclusive = Math.min(cacheToInclusive, childCount - 1);

      for (int i = cacheFromInclusive; i <= cacheToInclusive; ++i) {
         View layout = getChildAt(i);
         if (layout instanceof CellLayout) {
            CellLayout cl = ((CellLayout) layout);
            cl.setChildrenDrawnWithCacheEnabled(true);
            cl.setChildrenDrawingCacheEnabled(true);
         } else if (layout instanceof PagedViewGridLayout) {
            PagedViewGridLayout grid = ((PagedViewGridLayout) layout);
            grid.setChildrenDrawnWithCacheEnabled(true);
            grid.setChildrenDrawingCacheEnabled(true);
         }
      }
   }

   /**
    * While enabled or during a page move, layers follow updateLayerTypes; otherwise API 16 and
    * later drop layers and older releases keep hardware layers on every page.
    */
   private void updateHardwareLayers(boolean hardwareLayersEnabled) {
      if (hardwareLayersEnabled || isPageMoving()) {
         updateLayerTypes();
      } else {
         for (int i = 0; i < getChildCount(); ++i) {
            View layout = getChildAt(i);
            if (layout instanceof CellLayout) {
               CellLayout cl = ((CellLayout) layout);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                  cl.enableHardwareLayer(false);
               } else {
                  cl.enableHardwareLayer(true);
               }
            } else if (layout instanceof PagedViewGridLayout) {
               PagedViewGridLayout grid = ((PagedViewGridLayout) layout);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                  grid.setLayerType(LAYER_TYPE_NONE, null);
               } else {
                  grid.setLayerType(View.LAYER_TYPE_HARDWARE, null);
               }
            }
         }
      }
   }

   @Override
   protected final void onPageEndMoving() {
      super.onPageEndMoving();

      // Hardware-accelerated views go back to the idle layer setup; software ones turn the drawing
      // caches off again on every page.
      if (isHardwareAccelerated()) {
         updateHardwareLayers(false);
      } else {
         // Turn off the drawing caches on all pages
         int childCount = getChildCount();
         for (int i = 0; i < childCount; ++i) {
            View layout = getChildAt(i);
            if (layout instanceof CellLayout) {
               CellLayout cl = ((CellLayout) layout);
               cl.setChildrenDrawnWithCacheEnabled(false);
               // In software mode, we don't want the items to continue to
               // be drawn into bitmaps
               if (!isHardwareAccelerated()) {
                  cl.setChildrenDrawingCacheEnabled(false);
               }
            } else if (layout instanceof PagedViewGridLayout) {
               PagedViewGridLayout grid = ((PagedViewGridLayout) layout);
               grid.setChildrenDrawnWithCacheEnabled(false);
               // In software mode, we don't want the items to continue to
               // be drawn into bitmaps
               if (!isHardwareAccelerated()) {
                  grid.setChildrenDrawingCacheEnabled(false);
               }
            }
         }
      }
      // Forces every child to be drawn on the next frame, and clears the remembered page once a
      // page move has finished.
      forceDrawAllChildrenNextFrame = true;
      pendingPage = -1;
   }

   /**
    * Keeps one pressed icon at a time, resetting the previous one's drawable state first.
    */
   @Override
   public final void iconPressed(PagedViewIcon v) {
      // Reset the previously pressed icon and store a reference to the pressed
      // icon so that we can reset it later
      if (pressedIcon != null) {
         pressedIcon.resetDrawableState();
      }
      pressedIcon = v;
   }

   /**
    * Lower edge of a window of up to 5 pages kept around a page; with 10 pages and page 5 it is 3,
    * and near the start it stays 0.
    */
   @Override
   protected final int getAssociatedLowerPageBound(int page) {
      final int childCount = getChildCount();
      return Math.max(
            Math.min(page - 2, childCount - Math.min(
                  childCount,
                  5)), 0);
   }

   /**
    * Upper edge of the same window; with 10 pages, page 5 gives 7 and page 0 gives 4, so the
    * window still spans 5 pages. With 3 pages it is 2.
    */
   @Override
   protected final int getAssociatedUpperPageBound(int page) {
      final int childCount = getChildCount();
      return Math.min(
            Math.max(page + 2, Math.min(childCount, 5) - 1),
            childCount - 1);
   }

   /**
    * Builds the accessibility page text from the type's format string, with a 1-based page number
    * and the page total; scrolling toward page 0 of 3 gives 1 and 3.
    */
   @Override
   protected final String getCurrentPageDescription() {
      int page;
      if (nextPage != -1) {
         page = nextPage;
      } else {
         page = currentPage;
      }
      int stringId;
      int count;
      if (contentType == ContentType.APP) {
         stringId = R.string.apps_customize_apps_scroll_format;
         count = appPageCount;
      } else if (contentType == ContentType.WIDGET) {
         stringId = R.string.apps_customize_widgets_scroll_format;
         count = widgetPageCount;
      } else if (contentType == ContentType.WALLPAPER) {
         stringId = R.string.wallpapers_tab_label;
         count = wallpaperPageCount;
      } else if (contentType == ContentType.SETTING) {
         stringId = R.string.menu_tab_label;
         count = settingPageCount;
      } else {
         throw new RuntimeException("Invalid ContentType");
      }

      Context context = getContext();
      return String.format(context.getString(stringId), page + 1, count);
   }

   /**
    * Key events on tiles and icons are handed to the shared focus helper.
    */
   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      return FocusHelper.handleKeyEvent(v, keyCode, event);
   }

   /**
    * Empty, since supportsFlingToDelete returns false.
    */
   @Override
   public final void onFlingToDeleteCompleted() {
   }

   /**
    * Unregistering a receiver that is not registered throws IllegalArgumentException; this is
    * caught and ignored, so the method can be called more than once.
    */
   public final void unregisterLauncherReceiver() {
      try {
         launcher.unregisterReceiver(launcherReceiver);
      } catch (Exception e) {
      }
   }

   /**
    * Each added child is passed to the paged view's page-added handling.
    */
   @Override
   public void onChildViewAdded(View parent, View child) {
      super.onPageChildAdded(child);
   }

   /**
    * Checks that the target page has room for a span of cellHSpan by cellVSpan and shows the
    * out-of-space message if not. The first two arguments only seed the cell array passed to
    * findCellForSpan.
    */
   private boolean canPlaceWidget(int cellX, int cellY, int cellHSpan, int cellVSpan) {
      final int cellXY[] = new int[]{cellX, cellY};
      Workspace workspace = Launcher.getWorkspace();
      int defaultScreen = workspace.getNextPage();
      long screenId = workspace.getIdForScreen((CellLayout) workspace
            .getChildAt(defaultScreen == -1 ? workspace
                  .getCurrentPage()
                  : defaultScreen));
      // A page with no screen id, or one the launcher cannot map back to a layout, counts as no
      // room, and no message is shown.
      if (screenId < 0) {
         return false;
      }
      CellLayout layout = launcher
            .getCellLayout(-100L,
                  screenId);

      if (layout == null) {
         return false;
      }
      // The message says whether the layout is the hotseat, as reported by the launcher.
      if (!layout
            .findCellForSpan(cellXY, cellHSpan,
                  cellVSpan)) {
         launcher.showOutOfSpaceMessage(launcher
               .isHotseatLayout(layout));
         return false;
      }

      return true;
   }
}
