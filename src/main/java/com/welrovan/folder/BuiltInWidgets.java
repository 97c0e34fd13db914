/*
 * Describes the launcher's own widgets through parallel arrays: IDS, TITLES and PREVIEWS share
 * positions, so index() finds an id's slot and that same slot yields its name and preview image.
 * getBuiltInWidgets builds the four ids covered by SPANS, while createPlaceholder builds any
 * listed id, including the negative placeholder ids.
 */
package com.welrovan.folder;

import android.graphics.Point;

import com.malauncher.R;

import java.util.ArrayList;
import java.util.List;

/** The launcher's own widgets: 8080 cleaner, 8081 search, 8082 picks, 8083 weather; names and previews by id. */
public final class BuiltInWidgets {
   static final Point DEFAULT_MIN_SPAN = new Point(1, 1);
   static final Point SWITCH_MIN_SPAN = new Point(3, 1);
   static final Point DIGITAL_CLOCK_MIN_SPAN = new Point(2, 1);
   private static final int[] IDS = {-1000, -1001, -1002, -1003, -1004, 8080, 8081, 8082, 8083,
         8087, 8088, 8089, 8090, 8091, 8092, 8093};
   private static final int[] TITLES = {R.string.widget_system, R.string.widget_system_shortcut,
         R.string.widget_lo_shortcut, R.string.widget_get_superwidget, R.string.widget_get_widget,
         R.string.widget_cleaner, R.string.widget_search, R.string.widget_picks, R.string.widget_weather,
         R.string.widget_frame, R.string.widget_contact, R.string.widget_switch, R.string.widget_analog_clock,
         R.string.widget_free_style, R.string.widget_boost, R.string.widget_digital_clock};
   private static final int[] PREVIEWS = {R.drawable.widget_preview_system, R.drawable.widget_preview_action,
         R.drawable.widget_preview_shortcut, R.drawable.widget_preview_store, R.drawable.widget_preview_store,
         R.drawable.widget_preview_cleaner, R.drawable.widget_preview_search, R.drawable.widget_preview_picks,
         R.drawable.widget_preview_weather, R.drawable.widget_preview_frame, R.drawable.widget_preview_contact,
         R.drawable.widget_preview_switch, R.drawable.widget_preview_analog_clock,
         R.drawable.widget_preview_free_style, R.drawable.widget_preview_boost, R.drawable.widget_preview_digital_clock};
   /**
    * Spans for ids 8080 to 8083 in that order, as {columns, rows}; the list built below has
    * exactly this many widgets.
    */
   private static final int[][] SPANS = {{1, 1}, {4, 1}, {1, 1}, {4, 2}};

   private BuiltInWidgets() {
   }

   /**
    * Linear scan; an id absent from IDS runs past the end and throws
    * ArrayIndexOutOfBoundsException.
    */
   private static int index(int id) {
      int i = 0;
      while (IDS[i] != id) {
         i++;
      }
      return i;
   }

   static List<BuiltInWidgetInfo> getBuiltInWidgets() {
      List<BuiltInWidgetInfo> list = new ArrayList<BuiltInWidgetInfo>();
      for (int i = 0; i < SPANS.length; i++) {
         // The id comes from the position, e.g. i = 3 gives 8083 with a 4x2 span; item type 5 is
         // used here and by createPlaceholder alike.
         BuiltInWidgetInfo info = new BuiltInWidgetInfo(8080 + i, 5);
         info.spanX = SPANS[i][0];
         info.spanY = SPANS[i][1];
         list.add(info);
      }
      return list;
   }

   static BuiltInWidgetInfo createPlaceholder(int id) {
      return new BuiltInWidgetInfo(id, 5);
   }

   static int getTitle(int id) {
      return TITLES[index(id)];
   }

   public static int getPreviewImage(BuiltInWidgetInfo info) {
      // The preview comes from the same slot as the title, so each new id needs an entry at the
      // same position in all three arrays.
      return PREVIEWS[index(info.id)];
   }
}
