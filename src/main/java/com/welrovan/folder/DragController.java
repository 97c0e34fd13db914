/*
 * Drives one drag at a time: startDrag creates a DragObject and shows its DragView, touch events
 * move it, and on release or cancel drop() hands the item to the delete target or the workspace
 * and tells the source the outcome. The last touch point, kept across calls, anchors where the
 * drag view appears.
 */
package com.welrovan.folder;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/** Runs a drag: the drag view follows the finger and the item is dropped where it is let go. */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0, DRAG_ACTION_COPY = 1;
    private final Launcher launcher;
    private DragObject dragObject;
    /**
     * Last touch point in drag layer coordinates; (0, 0) means none recorded since the last drop.
     */
    private int lastX, lastY;

    public DragController(Launcher launcher) {
        this.launcher = launcher;
    }

    public boolean isDragging() {
        return dragObject != null;
    }

    /** Starts dragging dragInfo with a copy of b, drawn where v is and kept under the last touch point. */
    public void startDrag(View v, Bitmap b, DragSource source, Object dragInfo, int action, Point offset, float scale) {
        DragLayer layer = launcher.getDragLayer();
        int[] loc = new int[2];
        layer.getLocationInDragLayer(v, loc);
        if (offset != null) {
            loc[0] += offset.x;
            loc[1] += offset.y;
        }
        // With no touch recorded, the bitmap's centre is used, e.g. loc (100, 200) and an 80x80
        // bitmap give (140, 240).
        if (lastX == 0 && lastY == 0) {
            lastX = loc[0] + b.getWidth() / 2;
            lastY = loc[1] + b.getHeight() / 2;
        }
        dragObject = new DragObject();
        dragObject.dragInfo = dragInfo;
        dragObject.dragSource = source;
        dragObject.x = lastX;
        dragObject.y = lastY;
        // The offset from the view's corner to the touch keeps the grabbed spot under the finger;
        // the drag view gets its own copy of the bitmap.
        dragObject.dragView = new DragView(launcher, b.copy(Bitmap.Config.ARGB_8888, false), lastX - loc[0], lastY - loc[1]);
        dragObject.dragView.setScaleX(scale);
        dragObject.dragView.setScaleY(scale);
        dragObject.dragView.show(layer, lastX, lastY);
        launcher.deleteDropTarget.setVisibility(View.VISIBLE);
    }

    boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded even when idle, so a drag started from a long press knows where the finger is;
        // touches are taken over only while dragging.
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        return isDragging();
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return false;
        }
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        dragObject.x = lastX;
        dragObject.y = lastY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragObject.dragView.move(lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
                drop(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                drop(false);
                break;
        }
        return true;
    }

    /** Drops on the delete target when the finger is over it, else on the workspace. */
    private void drop(boolean allowed) {
        DragObject d = dragObject;
        // Cleared first so isDragging turns false and the next startDrag recomputes its anchor.
        dragObject = null;
        lastX = lastY = 0;
        DeleteDropTarget delete = launcher.deleteDropTarget;
        Rect r = new Rect();
        delete.getHitRect(r);
        View target;
        boolean success = false;
        // A cancel never reaches the delete target and never counts as success, though the
        // workspace is still reported as the target.
        if (allowed && r.contains(d.x, d.y)) {
            target = delete;
            success = delete.onDrop(d);
        } else {
            target = Launcher.workspace;
            success = allowed && Launcher.workspace.onDrop(d);
        }
        delete.setVisibility(View.GONE);
        if (success) {
            launcher.exitSpringLoadedDragMode();
        }
        // The source is told in every case; the drag view is removed here unless
        // deferDragViewCleanupPostAnimation is set.
        d.dragSource.onDropCompleted(target, d, false, success);
        if (!d.deferDragViewCleanupPostAnimation) {
            d.dragView.remove();
        }
    }
}
