/*
 * Posted after a widget page is laid out, it sets the preview size to the cell size. It then
 * either loads the page's previews on the calling thread and binds them, or queues a background
 * load task.
 */
package com.welrovan.folder;

import java.util.ArrayList;

/** After a widget page is laid out: load its previews, at once or in the background. */
final class WidgetPageLayoutTask implements Runnable {
   private final EditModePagedView view;
   private final int cellWidth, cellHeight, page;
   private final PagedViewGridLayout layout;
   private final boolean immediate;
   private final ArrayList items;

   WidgetPageLayoutTask(EditModePagedView view, int cellWidth, int cellHeight, PagedViewGridLayout layout,
                        boolean immediate, int page, ArrayList items) {
      this.view = view;
      this.cellWidth = cellWidth;
      this.cellHeight = cellHeight;
      this.layout = layout;
      this.immediate = immediate;
      this.page = page;
      this.items = items;
   }

   @Override
   public void run() {
      view.previewManager.setPreviewSize(cellWidth, cellHeight);
      if (immediate) {
         PageLoadData d = new PageLoadData(page, items, cellWidth, cellHeight, null, null, view.previewManager);
         // No task is passed, so the load runs here and the data goes straight to
         // onSyncWidgetPageItems.
         view.loadWidgetPreviewsInBackground(null, d);
         view.onSyncWidgetPageItems(d);
      } else {
         view.prepareLoadWidgetPreviewsTask(page, items, cellWidth, cellHeight);
      }
      // Clears the page's listener so this task is not posted again after a later layout.
      layout.setOnLayoutListener(null);
   }
}
