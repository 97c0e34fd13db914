package com.welrovan.folder;

/** A launcher-drawn widget; negative ids are the edit mode's placeholder tiles. */
public class BuiltInWidgetInfo {
   public int id, itemType, spanX = 1, spanY = 1, minSpanX = 1, minSpanY = 1;
   /** String resource of the name. */
   public int title;

   public BuiltInWidgetInfo(int id, int itemType) {
      this.id = id;
      this.itemType = itemType;
      title = BuiltInWidgets.getTitle(id);
   }
}
