/*
 * Holds the create action that SelectRahmenActivity passes to the setup screen.
 */
package com.ma.lowidget.rahmen;

public final class RahmenWidgetActions {
   public static final String ACTION_WIDGET_CREATE = "com.ma.lowidget.rahmen.ACTION_WIDGET_CREATE";
}
