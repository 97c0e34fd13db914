package com.welrovan.folder;

/** Worker side of a preview load: wait the page's delay, then make the previews. */
final class WidgetPreviewLoadCallback implements TaskCallback {
   private final EditModePagedView view;
   private final int delay;

   WidgetPreviewLoadCallback(EditModePagedView view, int delay) {
      this.view = view;
      this.delay = delay;
   }

   @Override
   public void run(BackgroundTask task, PageLoadData data) {
      try {
         Thread.sleep(delay);
      } catch (InterruptedException e) {
      }
      view.loadWidgetPreviewsInBackground(task, data);
      if (task.isCancelled()) {
         data.cleanup(true);
      }
   }
}
