/*
 * Lays children out on a countX by countY grid whose size starts from the device profile. Each
 * child's LayoutParams give its cell and span; onMeasure sizes it to span times cell size and
 * onLayout places it at its cell. The same params drive the lookup getChildAt(x, y), which
 * isRegionVacant and findCellForSpan use to find free space.
 */
package com.welrovan.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A page of the home screen: children placed on a grid of cells by their LayoutParams. */
public class CellLayout extends ViewGroup {
    /**
     * Columns and rows; the cell math divides by these, so they must be positive.
     */
    int countX, countY;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceProfile p = LauncherAppState.getInstance().getGrid().getDeviceProfile();
        countX = p.numColumns;
        countY = p.numRows;
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        requestLayout();
    }

    int getCellWidth() {
        // Integer division drops the remainder, e.g. a 1000px inner width over 3 columns gives
        // 333px cells with 1px unused.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / countX;
    }

    int getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / countY;
    }

    /**
     * markCells is not consulted; the child gets childId and is added at index with lp, and true
     * is returned every time.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        child.setId(childId);
        addView(child, index, lp);
        return true;
    }

    /** The visible child covering the cell, or null. */
    View getChildAt(int x, int y) {
        // Children are scanned in order and the first one covering the cell wins; GONE children
        // never match.
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            if (c.getVisibility() != GONE && x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return c;
            }
        }
        return null;
    }

    /** The cell under a point given in this layout's coordinates, clamped to the grid. */
    void pointToCell(int x, int y, int[] out) {
        // Math.max(1, ...) avoids dividing by zero before the first layout. With inner width 400
        // and 4 columns, x = 250 gives 2, x = 450 clamps to 3, and x = -10 divides to 0.
        out[0] = Math.max(0, Math.min(countX - 1, (x - getPaddingLeft()) / Math.max(1, getCellWidth())));
        out[1] = Math.max(0, Math.min(countY - 1, (y - getPaddingTop()) / Math.max(1, getCellHeight())));
    }

    boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        // Any part outside the grid counts as occupied.
        if (x < 0 || y < 0 || x + spanX > countX || y + spanY > countY) {
            return false;
        }
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (getChildAt(i, j) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean findCellForSpan(int[] out, int spanX, int spanY) {
        // Rows are scanned top to bottom and columns left to right, so the top-left-most free spot
        // wins; out may be null to only test for space.
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    if (out != null) {
                        out[0] = x;
                        out[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean findVacantCell(int[] out, int span) {
        return findCellForSpan(out, span, span);
    }

    /** Clamps the item's spans to the desktop grid. */
    public static void normalizeSpans(ItemInfo info) {
        // On the 4x5 grid, spanX 6 becomes 4 and spanX 0 becomes 1.
        DeviceProfile p = LauncherAppState.getInstance().getGrid().getDeviceProfile();
        info.spanX = Math.max(1, Math.min(info.spanX, p.numColumns));
        info.spanY = Math.max(1, Math.min(info.spanY, p.numRows));
    }

    public void enableHardwareLayer(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    /**
     * These overrides only widen the protected ViewGroup methods to public so other classes can
     * call them.
     */
    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        // Cell size comes from the measure spec, e.g. 1080px wide with no padding and 4 columns
        // gives 270px cells, and a span of 2 is measured at 540px.
        int cw = (w - getPaddingLeft() - getPaddingRight()) / countX, ch = (h - getPaddingTop() - getPaddingBottom()) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            c.measure(MeasureSpec.makeMeasureSpec(cw * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out size, normally equal to the measured one, to turn cellX and cellY into
        // pixel offsets.
        int cw = getCellWidth(), ch = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int x = getPaddingLeft() + lp.cellX * cw, y = getPaddingTop() + lp.cellY * ch;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams carry the cell fields that measuring and layout cast to.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params takes one cell at the top-left.
        return new LayoutParams(0, 0, 1, 1);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX, cellY, cellHSpan, cellVSpan;

        public LayoutParams(int x, int y, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            cellX = x;
            cellY = y;
            cellHSpan = spanX;
            cellVSpan = spanY;
        }
    }
}
