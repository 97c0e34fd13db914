/*
 * Opens the shared setup screen with the free-style create action and the item id; the edit flag
 * is not used.
 */
package com.ma.lowidget.freestyle;

import android.content.Context;

import com.ma.lowidget.WidgetSetupActivity;

/** Setup of the free-style widget (8091). */
public class FreeStyleSelectStyleActivity extends WidgetSetupActivity {
   public static void start(Context context, int itemId, boolean edit) {
      start(context, FreeStyleSelectStyleActivity.class, "com.ma.lowidget.ACTION_FREE_STYLE_WIDGET_CREATE", itemId);
   }
}
