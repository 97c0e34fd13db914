package com.welrovan.folder;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

/** Allocates a widget id for the short-pressed widget and binds it if the user allowed binding. */
final class WidgetBindRunnable implements Runnable {
   private final EditModePagedView view;
   private final Bundle options;
   private final PendingAddWidgetInfo info;

   WidgetBindRunnable(EditModePagedView view, Bundle options, PendingAddWidgetInfo info) {
      this.view = view;
      this.options = options;
      this.info = info;
   }

   @Override
   public void run() {
      view.widgetId = view.launcher.getAppWidgetHost().allocateAppWidgetId();
      if (AppWidgetManager.getInstance(view.launcher).bindAppWidgetIdIfAllowed(view.widgetId, info.componentName, options)) {
         view.widgetState = 1;
      }
   }
}
