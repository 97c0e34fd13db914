/*
 * Opens the shared setup screen with the RahmenWidgetActions create action and the item id; the
 * edit flag is not used.
 */
package com.ma.lowidget.rahmen;

import android.content.Context;

import com.ma.lowidget.WidgetSetupActivity;

/** Setup of the frame widget (8087). */
public class SelectRahmenActivity extends WidgetSetupActivity {
   public static void start(Context context, int itemId, boolean edit) {
      start(context, SelectRahmenActivity.class, RahmenWidgetActions.ACTION_WIDGET_CREATE, itemId);
   }
}
