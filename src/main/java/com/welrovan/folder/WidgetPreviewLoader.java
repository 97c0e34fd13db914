/*
 * Builds widget preview bitmaps for the edit mode from a component's package resources, scaled
 * down to fit the current preview size. setPreviewSize should be called first, because getPreview
 * and maxWidthForWidgetPreview both read it. getPreview handles provider widgets and built-in
 * widgets.
 */
package com.welrovan.folder;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.malauncher.R;

/** Makes edit-mode widget previews: the provider's preview image, else its icon, scaled to fit. */
public class WidgetPreviewLoader {
   private final Launcher launcher;
   private int previewWidth, previewHeight;

   public WidgetPreviewLoader(Launcher launcher) {
      this.launcher = launcher;
   }

   void setPreviewSize(int w, int h) {
      previewWidth = w;
      previewHeight = h;
   }

   /** Runs on a worker thread. */
   Bitmap getPreview(Object item) {
      if (item instanceof AppWidgetProviderInfo) {
         AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
         int[] span = Launcher.getSpanForWidget(launcher, info);
         return generateWidgetPreview(info.provider, info.previewImage, info.icon, span[0], span[1],
               previewWidth, previewHeight, null, null);
      }
      // Any item that is not provider info must be a BuiltInWidgetInfo, or the cast throws. It
      // uses the launcher's own component, so its images come from the launcher package.
      return generateWidgetPreview(new ComponentName(launcher, Launcher.class), BuiltInWidgets.getPreviewImage((BuiltInWidgetInfo) item),
            R.mipmap.ic_launcher_home, 1, 1, previewWidth, previewHeight, null, null);
   }

   /** The preview image, else the icon, from the component's package; the launcher's icon when neither loads. */
   Bitmap generateWidgetPreview(ComponentName cn, int previewImage, int iconId, int spanX, int spanY,
                                int maxW, int maxH, Bitmap reuse, int[] preScaledWidthOut) {
      Drawable d = null;
      try {
         // A preview image id of 0 falls back to the icon id, and any failed load leaves d null.
         d = launcher.getPackageManager().getDrawable(cn.getPackageName(), previewImage != 0 ? previewImage : iconId, null);
      } catch (Exception e) {
      }
      if (d == null) {
         d = launcher.getResources().getDrawable(R.mipmap.ic_launcher_home);
      }
      int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
      if (preScaledWidthOut != null) {
         // Reports the width as it was before scaling.
         preScaledWidthOut[0] = w;
      }
      // Shrinks to fit but never enlarges. For example, 400 by 200 into 300 by 300 gives a scale
      // of 0.75 and 300 by 150, while 100 by 100 stays as it is.
      float scale = Math.min(1f, Math.min(maxW / (float) w, maxH / (float) h));
      // Each side is at least 1 px, since createBitmap rejects zero sizes.
      w = Math.max(1, (int) (w * scale));
      h = Math.max(1, (int) (h * scale));
      Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      renderDrawableToBitmap(d, b, 0, 0, w, h);
      return b;
   }

   int maxWidthForWidgetPreview(int spanX) {
      // Capped at the width the workspace estimates for spanX cells.
      return Math.min(previewWidth, Launcher.getWorkspace().estimateItemSize(spanX, 1, false)[0]);
   }

   static void renderDrawableToBitmap(Drawable d, Bitmap b, int x, int y, int w, int h) {
      Canvas c = new Canvas(b);
      Rect old = d.copyBounds();
      d.setBounds(x, y, x + w, y + h);
      d.draw(c);
      // Restores the drawable's old bounds so callers see it unchanged.
      d.setBounds(old);
   }
}
