package com.welrovan.folder;

import android.graphics.Rect;

/** Size range in dp of a widget span: left/top = min width/height, right/bottom = max. */
final class WidgetSizeHelper {
   static void getWidgetSizeRanges(Launcher launcher, int spanX, int spanY, Rect out) {
      int[] px = Launcher.getWorkspace().estimateItemSize(spanX, spanY, false);
      float density = launcher.getResources().getDisplayMetrics().density;
      int w = (int) (px[0] / density), h = (int) (px[1] / density);
      out.set(w, h, w, h);
   }
}
