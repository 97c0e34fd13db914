/*
 * Opens the shared setup screen with the contact create action and the item id; the edit and
 * multiple flags are not used.
 */
package com.ma.lowidget.locontact;

import android.content.Context;

import com.ma.lowidget.WidgetSetupActivity;

/** Setup of the contact widget (8088). */
public class ContactsSelectActivity extends WidgetSetupActivity {
   public static void start(Context context, int itemId, boolean edit, boolean multiple) {
      start(context, ContactsSelectActivity.class, ContactWidgetActions.ACTION_WIDGET_CREATE, itemId);
   }
}
