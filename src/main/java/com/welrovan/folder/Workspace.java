/*
 * Holds the home-screen pages as children laid side by side, one page width each, with the
 * horizontal scroll offset choosing the visible page. Every touch first passes through
 * dispatchTouchEvent, which feeds a GestureDetector for double tap and vertical fling and tracks
 * two-finger pinch and swipe. Horizontal drags past touch slop are intercepted and turned into a
 * page change on release. startDrag hides a home-screen item while it is dragged. onDrop then
 * moves it, merges it into a folder or hands a new item to the launcher, and onDropCompleted
 * removes or shows the hidden view.
 */
package com.welrovan.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;

/** The home screen: CellLayout pages side by side, one shown at a time, changed by a swipe. */
public class Workspace extends ViewGroup implements DragSource {
    private final Launcher launcher;
    private final int touchSlop;
    /**
     * Index of the shown page; snapToPage and onLayout scroll to currentPage times the width.
     */
    private int currentPage;
    /**
     * X of the last ACTION_DOWN, recorded in onInterceptTouchEvent or onTouchEvent; onTouchEvent
     * measures the swipe distance from it.
     */
    private float downX;
    private final GestureDetector gestures;
    /** Two fingers down in this touch; their span and doubled centre when the second went down. */
    private boolean twoFingers;
    private float[] start;
    /** The home-screen view being dragged; hidden (GONE) until the drop. */
    private View dragItem;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be the Launcher activity, or this cast fails.
        launcher = (Launcher) context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                return launcher.runGestureAction("gesture_double_tap");
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling counts only when its vertical speed is more than twice the horizontal
                // one: vy -900 with vx 300 runs swipe up, with vx 500 nothing runs. Flings during
                // a two-finger touch are ignored here.
                return !twoFingers && Math.abs(vy) > 2 * Math.abs(vx) && launcher.runGestureAction(vy < 0 ? "gesture_swipe_up" : "gesture_swipe_down");
            }
        });
    }

    public int getScreenCount() {
        return getChildCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Page being scrolled to, -1 when no scroll runs (page changes here are immediate). */
    public int getNextPage() {
        return -1;
    }

    public long getIdForScreen(CellLayout layout) {
        // The id is the page's child index, so it shifts when pages are removed or reordered; null
        // gives -1.
        return layout == null ? -1 : indexOfChild(layout);
    }

    void snapToPage(int page) {
        // Clamps to existing pages: with 5 pages, 7 becomes 4 and -1 becomes 0, so wrap-around
        // must be decided before the call.
        currentPage = Math.max(0, Math.min(getChildCount() - 1, page));
        scrollTo(currentPage * getWidth(), 0);
        launcher.updatePageIndicator();
    }

    /** The view whose tag is the folder, on any page or the hotseat. */
    public View getFolderView(FolderInfo info) {
        // The extra pass with i equal to the child count searches the hotseat after all pages;
        // tags are matched by identity, not equals.
        for (int i = 0; i <= getChildCount(); i++) {
            ViewGroup layout = i < getChildCount() ? (ViewGroup) getChildAt(i) : launcher.hotseat;
            for (int j = 0; j < layout.getChildCount(); j++) {
                if (layout.getChildAt(j).getTag() == info) {
                    return layout.getChildAt(j);
                }
            }
        }
        return null;
    }

    public int[] estimateItemSize(int spanX, int spanY, boolean springLoaded) {
        CellLayout layout = (CellLayout) getChildAt(currentPage);
        return new int[]{layout.getCellWidth() * spanX, layout.getCellHeight() * spanY};
    }

    /** An app dragged out of the edit mode: the panel steps aside. */
    public void onDragStartedWithItem(View v) {
        launcher.enterSpringLoadedDragMode(false);
    }

    public void onDragStartedWithItemPreview(ItemInfo info, Bitmap b, boolean clone) {
    }

    private static Bitmap createDragBitmap(View v) {
        // Bitmap.createBitmap rejects zero sizes, so a view not yet measured still yields a 1x1
        // bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Drags a copy of v's item from another source (edit mode, drawer). */
    public void beginDragShared(View v, DragSource source) {
        launcher.getDragController().startDrag(v, createDragBitmap(v), source, v.getTag(), DragController.DRAG_ACTION_COPY, null, 1f);
    }

    /** Drags a home-screen item; its view is hidden until the drop. */
    void startDrag(View v) {
        dragItem = v;
        // The bitmap argument is drawn before the view is hidden on the next line. dragItem is
        // remembered so that onDrop or onDropCompleted can move it, remove it or show it again.
        launcher.getDragController().startDrag(v, createDragBitmap(v), this, v.getTag(), DragController.DRAG_ACTION_MOVE, null, 1f);
        v.setVisibility(GONE);
    }

    /**
     * Drops at the cell under the finger: on the hotseat when the finger is over it, else on the current page.
     * An app dropped on an app makes a folder, on a folder icon goes into the folder; else the cell must be free.
     * The hotseat is skipped while hidden (edit mode).
     */
    boolean onDrop(DragObject d) {
        DragLayer dl = launcher.getDragLayer();
        CellLayout layout = launcher.hotseat;
        int[] loc = new int[2];
        dl.getLocationInDragLayer(layout, loc);
        // The drop goes to the current page when the finger is above the hotseat's top or the
        // hotseat is not visible. loc is then re-read for that page so the cell lookup gets
        // page-relative coordinates.
        if (d.y < loc[1] || layout.getVisibility() != VISIBLE) {
            layout = (CellLayout) getChildAt(currentPage);
            dl.getLocationInDragLayer(layout, loc);
        }
        int[] cell = new int[2];
        layout.pointToCell(d.x - loc[0], d.y - loc[1], cell);
        // Hotseat and page drops are told apart by these container values, and hotseat items
        // always use screen 0.
        long container = layout == launcher.hotseat ? -101 : -100;
        long screenId = container == -101 ? 0 : indexOfChild(layout);
        // Drawer entries become AppInfo here and are stored back into d, so the folder branches
        // below also apply to them.
        if (d.dragInfo instanceof AppEntry) {
            d.dragInfo = new AppInfo(((AppEntry) d.dragInfo).componentName, launcher.iconCache);
        }
        Object info = d.dragInfo;
        View under = layout.getChildAt(cell[0], cell[1]);
        // App onto a folder icon: the app leaves the workspace item list, its hidden source view
        // is detached, and the drag view's cleanup is left to FolderIcon.onDrop.
        if (info instanceof AppInfo && under instanceof FolderIcon) {
            LauncherModel.workspaceItems.remove(info);
            removeDragItem();
            d.deferDragViewCleanupPostAnimation = true;
            ((FolderIcon) under).onDrop(d);
            return true;
        }
        if (info instanceof AppInfo && under != null && under.getTag() instanceof AppInfo) {
            AppInfo target = (AppInfo) under.getTag();
            // Index 1 of the compound drawables is the top one, the target's icon. It is taken
            // before removal so the new folder can animate from it.
            Drawable first = ((TextView) under).getCompoundDrawables()[1];
            layout.removeView(under);
            removeDragItem();
            LauncherModel.workspaceItems.remove(target);
            LauncherModel.workspaceItems.remove(info);
            // The new folder takes the target's cell, and the target is added before the dropped
            // app.
            FolderIcon fi = launcher.addFolder(layout, screenId, cell[0], cell[1]);
            fi.addItem(target);
            fi.addItem((AppInfo) info);
            fi.animateCreate(first);
            return true;
        }
        ItemInfo item = (ItemInfo) info;
        // Clamps the cell so the whole span fits: with countX 4 and spanX 2, a drop on column 3
        // moves to column 2.
        cell[0] = Math.max(0, Math.min(cell[0], layout.countX - item.spanX));
        cell[1] = Math.max(0, Math.min(cell[1], layout.countY - item.spanY));
        // A drop on an occupied region fails without changes, and dragItem is left for
        // onDropCompleted.
        if (!layout.isRegionVacant(cell[0], cell[1], item.spanX, item.spanY)) {
            return false;
        }
        // Only the item this workspace began dragging is moved. Its view is reattached at the new
        // cell, shown, and saved with the new container, screen and cell.
        if (dragItem != null && dragItem.getTag() == info) {
            ((ViewGroup) dragItem.getParent()).removeView(dragItem);
            dragItem.setVisibility(VISIBLE);
            layout.addViewToCellLayout(dragItem, -1, NO_ID, new CellLayout.LayoutParams(cell[0], cell[1], item.spanX, item.spanY), true);
            LauncherModel.addOrMoveItemInDatabase(launcher, item, container, screenId, cell[0], cell[1]);
            dragItem = null;
            return true;
        }
        // Items from other sources, such as copies from edit mode or the drawer, are created by
        // the launcher.
        return launcher.addItemFromDrop(info, container, screenId, cell);
    }

    private void removeDragItem() {
        if (dragItem != null) {
            ((ViewGroup) dragItem.getParent()).removeView(dragItem);
            dragItem = null;
        }
    }

    public boolean supportsFlingToDelete() {
        return false;
    }

    /** After a drop elsewhere (delete target) the view goes; after a failed drop it shows again. */
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        // success means the item landed on another target, so the hidden view is detached; on
        // failure it is shown in place again.
        if (dragItem != null) {
            if (success) {
                removeDragItem();
            } else {
                dragItem.setVisibility(VISIBLE);
                dragItem = null;
            }
        }
    }

    public void onFlingToDeleteCompleted() {
    }

    /** Every touch on the home screen also goes to the gesture detectors. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch clears the two-finger flag that blocks flings.
            twoFingers = false;
        }
        // Only the moment the second finger goes down, or one of two goes up, is measured; touches
        // with three or more fingers are skipped.
        if (ev.getPointerCount() == 2 && (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)) {
            float span = (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
            // x and y are sums of both pointers, twice the centre, left unhalved at both ends of
            // the comparison.
            float x = ev.getX(0) + ev.getX(1), y = ev.getY(0) + ev.getY(1);
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                twoFingers = true;
                start = new float[]{span, x, y};
            } else if (span < start[0] * 0.75f || span > start[0] * 1.33f) {
                launcher.runGestureAction(span < start[0] ? "gesture_pinch_in" : "gesture_pinch_out");
            } else if (Math.hypot(x - start[1], y - start[2]) > 8 * touchSlop) {
                launcher.runGestureAction("gesture_two_finger_swipe");
            }
        }
        // Gesture tracking never consumes the event; normal dispatch to pages and icons follows.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // Only a horizontal move beyond touch slop is taken from the children, so taps and long
        // presses still reach icons.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The page follows the finger: a negative dx (finger moving left) scrolls past the
                // current page's offset.
                scrollTo((int) (currentPage * getWidth() - dx), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A swipe must cover more than a fifth of the width. On a 1080 px width the limit
                // is 216, so dx -300 goes to the next page and dx 150 stays.
                int page = dx < -getWidth() / 5 ? currentPage + 1 : dx > getWidth() / 5 ? currentPage - 1 : currentPage;
                if (LauncherSettings.prefs(getContext()).getBoolean("desktop_screen_loop", false)) {
                    // With looping on, stepping past either end wraps: -1 becomes the last page
                    // and the page count becomes 0.
                    page = page < 0 ? getChildCount() - 1 : page >= getChildCount() ? 0 : page;
                }
                snapToPage(page);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is measured exactly at the workspace's size, matching the one-width slots
            // that onLayout gives it.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i*w to (i+1)*w. Scrolling to currentPage*w then shows exactly one page,
            // also after a size change.
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        scrollTo(currentPage * w, 0);
    }
}
