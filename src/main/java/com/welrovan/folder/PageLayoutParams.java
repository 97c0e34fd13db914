package com.welrovan.folder;

import android.view.ViewGroup;

/** Layout params of one page in a PagedViewWithDraggableItems. */
public class PageLayoutParams extends ViewGroup.LayoutParams {
   public PageLayoutParams(int width, int height) {
      super(width, height);
   }
}
