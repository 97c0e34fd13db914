/*
 * A drawer page that is a CellLayout whose only child is a GridContainer made in the constructor.
 * Items added through addViewToCellLayout and sizes set through setGridSize are passed on to that
 * container, and the page itself just stretches the container across its padded area.
 */
package com.welrovan.folder;

import android.os.Build;
import android.view.View;

/** One page of app icons in the drawer or the edit-mode apps tab; its children fill it. */
public class AppsPageBase extends CellLayout {
    protected String groupName;
    private final GridContainer container;

    public AppsPageBase(Launcher launcher, PagedViewWithDraggableItems owner, String groupName) {
        super(launcher);
        this.groupName = groupName;
        container = new GridContainer(launcher);
        addView(container);
    }

    GridContainer getGridContainer() {
        return container;
    }

    @Override
    public void setGridSize(int x, int y) {
        super.setGridSize(x, y);
        container.setGridSize(x, y);
    }

    @Override
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        // Routing items into the container keeps it this page's only direct child, which onMeasure
        // and onLayout rely on.
        return container.addViewToCellLayout(child, index, childId, lp, markCells);
    }

    public void clearGrid() {
        // Removes the container's items without requesting a layout; the container itself stays.
        container.removeAllViewsInLayout();
        if (Build.VERSION.SDK_INT >= 16) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Returns the number of views inside the container.
     */
    public int getPageCount() {
        return container.getChildCount();
    }

    public void clearKeyListeners() {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnKeyListener(null);
        }
    }

    /** Grid pages are bound by their owner, so only the layout is redone. */
    public void refreshAdapter() {
        container.requestLayout();
    }

    public void selectPosition(int position) {
        // position must index an existing container child; otherwise getChildAt gives null and
        // requestFocus throws.
        container.getChildAt(position).requestFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike CellLayout, cell spans are ignored: each child is given the full size minus
        // padding, e.g. 1080x1920 with 24px padding on every side gives 1032x1872.
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // Each child is pinned to the padded top-left corner at its measured size.
            c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }
}
