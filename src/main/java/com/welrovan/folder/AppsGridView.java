package com.welrovan.folder;

import android.widget.GridView;

/** The vertical scrolling grid of a list-style drawer page. */
final class AppsGridView extends GridView {
    AppsGridView(AppsCustomizeListView page, Launcher launcher) {
        super(launcher);
        setNumColumns(page.pagedView.cellCountX);
    }
}
