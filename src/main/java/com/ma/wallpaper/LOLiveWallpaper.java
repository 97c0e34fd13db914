/*
 * Builds the fixed list of built-in wallpaper sources, each with a title, a preview and an id.
 */
package com.ma.wallpaper;

import com.malauncher.R;

import java.util.ArrayList;
import java.util.List;

public final class LOLiveWallpaper {
   /**
    * TITLES and PREVIEWS are parallel arrays: the same index gives one wallpaper's title and
    * preview, so both must stay in the same order and length.
    */
   private static final int[] TITLES = {R.string.wallpaper_gallery, R.string.wallpaper_apps, R.string.wallpaper_color,
         R.string.wallpaper_blur, R.string.wallpaper_multi, R.string.wallpaper_parallax, R.string.wallpaper_transparent};
   private static final int[] PREVIEWS = {R.drawable.wallpaper_preview_gallery, R.drawable.wallpaper_preview_apps,
         R.drawable.wallpaper_preview_color, R.drawable.wallpaper_preview_blur, R.drawable.wallpaper_preview_multi,
         R.drawable.wallpaper_preview_parallax, R.drawable.wallpaper_preview_transparent};

   /** Ids 48 system picker, 49 chooser, 50 solid colour, 51-53 the wallpaper app, 54 transparent. */
   public static List<WallpaperItem> getBuiltInWallpapers() {
      List<WallpaperItem> items = new ArrayList<WallpaperItem>();
      // The loop runs over TITLES, so PREVIEWS needs at least as many entries. The last of the
      // seven, index 6, gets id 48 + 6 = 54.
      for (int i = 0; i < TITLES.length; i++) {
         items.add(new WallpaperItem(48 + i, TITLES[i], PREVIEWS[i]));
      }
      return items;
   }
}
