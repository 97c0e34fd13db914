/*
 * Turns a picked colour into a screen-sized opaque bitmap, sets it as the wallpaper and then
 * stores the colour in the launcher settings.
 */
package com.welrovan.folder;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.android.colorpicker.ColorListener;
import com.ma.launcher.setting.data.LauncherSettings;

/** A colour picked in the edit mode becomes a solid wallpaper and is remembered. */
final class WallpaperColorListener implements ColorListener {
   private final EditModePagedView view;

   WallpaperColorListener(EditModePagedView view) {
      this.view = view;
   }

   @Override
   public void onColorSelected(int color) {
      Launcher l = view.launcher;
      DisplayMetrics dm = l.getResources().getDisplayMetrics();
      Bitmap b = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
      // Forces full alpha, so 0x00336699 becomes 0xFF336699.
      b.eraseColor(color | 0xFF000000);
      try {
         WallpaperManager.getInstance(l).setBitmap(b);
         // The colour is stored only if setting the wallpaper did not throw.
         LauncherSettings.setWallpaperColor(l, color);
      } catch (java.io.IOException e) {
      }
   }
}
