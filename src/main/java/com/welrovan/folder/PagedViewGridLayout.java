/*
 * A grid page that knows its cell counts and can run one deferred action after its next layout
 * pass. WidgetPageLayoutTask uses this to load a page's previews only after the page is laid out.
 */
package com.welrovan.folder;

import android.content.Context;
import android.widget.GridLayout;

/** A page of widget or wallpaper tiles. */
public class PagedViewGridLayout extends GridLayout {
   private final int cellCountX, cellCountY;
   private Runnable onLayoutListener;

   public PagedViewGridLayout(Context context, int cellCountX, int cellCountY) {
      super(context);
      this.cellCountX = cellCountX;
      this.cellCountY = cellCountY;
   }

   int getCellCountX() {
      return cellCountX;
   }

   void removeAllViewsOnPage() {
      removeAllViews();
      // Emptying the page also sets the layer type to none, which releases any hardware layer kept
      // for it.
      setLayerType(LAYER_TYPE_NONE, null);
   }

   /** Runs the listener once, posted after the next layout. */
   void setOnLayoutListener(Runnable r) {
      onLayoutListener = r;
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      // Posting defers the listener until the layout pass has returned, and clearing it makes the
      // listener fire only once.
      if (onLayoutListener != null) {
         post(onLayoutListener);
         onLayoutListener = null;
      }
   }

   @Override
   public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
      super.setChildrenDrawnWithCacheEnabled(enabled);
   }

   @Override
   public void setChildrenDrawingCacheEnabled(boolean enabled) {
      super.setChildrenDrawingCacheEnabled(enabled);
   }
}
