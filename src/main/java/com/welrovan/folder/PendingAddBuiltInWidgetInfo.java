package com.welrovan.folder;

/** A built-in widget (or placeholder tile) from the edit mode. */
public class PendingAddBuiltInWidgetInfo extends PendingAddItemInfo {
   public BuiltInWidgetInfo widgetInfo;

   public PendingAddBuiltInWidgetInfo(BuiltInWidgetInfo info) {
      widgetInfo = info;
   }
}
