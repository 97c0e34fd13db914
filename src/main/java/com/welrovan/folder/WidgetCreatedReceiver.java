/*
 * On a built-in widget's creation broadcast, maps the action to a widget id. If the edit mode's
 * selected widget has that id, it takes the broadcast's app widget id, is placed at the drop cell,
 * and the selection is cleared.
 */
package com.welrovan.folder;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ma.lowidget.locontact.ContactWidgetActions;
import com.ma.lowidget.rahmen.RahmenWidgetActions;

/** A built-in widget's setup screen reported back: place the widget chosen in the edit mode. */
final class WidgetCreatedReceiver extends BroadcastReceiver {
   private final EditModePagedView view;

   WidgetCreatedReceiver(EditModePagedView view) {
      this.view = view;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String a = intent.getAction();
      // Any action not matched by the earlier checks maps to the last id.
      int id = a.equals(RahmenWidgetActions.ACTION_WIDGET_CREATE) ? 8087
            : a.equals(ContactWidgetActions.ACTION_WIDGET_CREATE) ? 8088 : a.equals("action_clock_view_update") ? 8090 : 8091;
      PendingAddBuiltInWidgetInfo sel = view.selectedWidget;
      if (sel != null && sel.widgetInfo.id == id) {
         // The id is -1 when the broadcast carries no app widget id.
         sel.id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
         view.placeWidget(sel.widgetInfo, sel, view.dropCell);
         view.selectedWidget = null;
      }
   }
}
