package com.welrovan.folder;

/** UI side of a preview load: bind the previews to the page. */
final class WidgetPreviewPostCallback implements TaskCallback {
   private final EditModePagedView view;

   WidgetPreviewPostCallback(EditModePagedView view) {
      this.view = view;
   }

   @Override
   public void run(BackgroundTask task, PageLoadData data) {
      view.loadTasks.remove(task);
      view.onSyncWidgetPageItems(data);
   }
}
