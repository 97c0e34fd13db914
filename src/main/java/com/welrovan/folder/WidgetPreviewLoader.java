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
         Bitmap b = generateWidgetPreview(info.provider, info.previewImage, info.icon, span[0], span[1],
               previewWidth, previewHeight, null, null);
         if (b != null) {
            return b;
         }
      }
      int image = item instanceof BuiltInWidgetInfo ? BuiltInWidgets.getPreviewImage((BuiltInWidgetInfo) item) : 0;
      return generateWidgetPreview(new ComponentName(launcher, Launcher.class), image, R.mipmap.ic_launcher_home,
            1, 1, previewWidth, previewHeight, null, null);
   }

   /** The drawable comes from the component's package; preScaledWidthOut gets its width before scaling. */
   Bitmap generateWidgetPreview(ComponentName cn, int previewImage, int iconId, int spanX, int spanY,
                                int maxW, int maxH, Bitmap reuse, int[] preScaledWidthOut) {
      try {
         Drawable d = launcher.getPackageManager().getDrawable(cn.getPackageName(), previewImage != 0 ? previewImage : iconId, null);
         int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
         if (preScaledWidthOut != null) {
            preScaledWidthOut[0] = w;
         }
         float scale = Math.min(1f, Math.min(maxW / (float) w, maxH / (float) h));
         w = Math.max(1, (int) (w * scale));
         h = Math.max(1, (int) (h * scale));
         Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
         renderDrawableToBitmap(d, b, 0, 0, w, h);
         return b;
      } catch (Exception e) {
         return null;
      }
   }

   int maxWidthForWidgetPreview(int spanX) {
      return Math.min(previewWidth, Launcher.getWorkspace().estimateItemSize(spanX, 1, false)[0]);
   }

   static void renderDrawableToBitmap(Drawable d, Bitmap b, int x, int y, int w, int h) {
      Canvas c = new Canvas(b);
      Rect old = d.copyBounds();
      d.setBounds(x, y, x + w, y + h);
      d.draw(c);
      d.setBounds(old);
   }
}
