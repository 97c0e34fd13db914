/*
 * Keeps page.hasScrolled true only while the list rests at its very top.
 */
package com.welrovan.folder;

import android.widget.AbsListView;

/** Tells the list page whether its list rests at the top. */
final class AppsListScrollListener implements AbsListView.OnScrollListener {
    private final AppsCustomizeListView page;

    AppsListScrollListener(AppsCustomizeListView page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        // True when the first row is position 0 and its top is not above the padding, or no rows
        // exist; with paddingTop 8, a top of 8 gives true and a top of 4 gives false.
        page.hasScrolled = first == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
    }
}
