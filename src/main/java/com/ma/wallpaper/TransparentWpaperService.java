/*
 * Supplies a live wallpaper engine that paints the whole surface black each time a redraw is
 * requested.
 */
package com.ma.wallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** The "transparent" live wallpaper: a plain black frame. */
public class TransparentWpaperService extends WallpaperService {
   @Override
   public Engine onCreateEngine() {
      return new Engine() {
         @Override
         public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            // lockCanvas can return null when the surface isn't ready; the frame is then skipped.
            Canvas c = holder.lockCanvas();
            if (c != null) {
               c.drawColor(Color.BLACK);
               // Posting releases the canvas and shows the black frame.
               holder.unlockCanvasAndPost(c);
            }
         }
      };
   }
}
