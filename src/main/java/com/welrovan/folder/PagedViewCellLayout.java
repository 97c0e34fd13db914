package com.welrovan.folder;

import android.content.Context;
import android.view.View;

/** Measured with the page padding only; its size is never read. */
public class PagedViewCellLayout extends View {
   public PagedViewCellLayout(Context context) {
      super(context);
   }
}
