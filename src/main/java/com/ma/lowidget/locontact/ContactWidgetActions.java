/*
 * Holds the contact widget's create action, broadcast on confirm.
 */
package com.ma.lowidget.locontact;

public final class ContactWidgetActions {
   public static final String ACTION_WIDGET_CREATE = "com.ma.lowidget.locontact.ACTION_WIDGET_CREATE";
}
