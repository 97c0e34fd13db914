package com.welrovan.folder;

import android.content.Context;

/** Holds one page's icons, placed on the page's grid by their CellLayout.LayoutParams. */
final class GridContainer extends CellLayout {
    GridContainer(Context context) {
        super(context);
    }
}
