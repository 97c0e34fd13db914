/*
 * The step after WidgetBindRunnable: once a bind has succeeded, it creates the host view and
 * stores it on the pending info. It then adds the view, invisible, to the drag layer, sized for
 * the info's span.
 */
package com.welrovan.folder;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;
import android.widget.FrameLayout;

/** Inflates the bound widget hidden in the drag layer, ready for the drop. */
final class WidgetInflateRunnable implements Runnable {
   private final EditModePagedView view;
   private final AppWidgetProviderInfo providerInfo;
   private final PendingAddWidgetInfo info;

   WidgetInflateRunnable(EditModePagedView view, AppWidgetProviderInfo providerInfo, PendingAddWidgetInfo info) {
      this.view = view;
      this.providerInfo = providerInfo;
      this.info = info;
   }

   @Override
   public void run() {
      // State 1 is set only after a successful bind, and setting state 2 below makes any repeat
      // run do nothing.
      if (view.widgetState != 1) {
         return;
      }
      AppWidgetHostView hostView = view.launcher.getAppWidgetHost().createView(view.launcher, view.widgetId, providerInfo);
      info.boundWidget = hostView;
      view.widgetState = 2;
      hostView.setVisibility(View.INVISIBLE);
      int[] size = Launcher.getWorkspace().estimateItemSize(info.spanX, info.spanY, false);
      view.launcher.getDragLayer().addView(hostView, new FrameLayout.LayoutParams(size[0], size[1]));
   }
}
