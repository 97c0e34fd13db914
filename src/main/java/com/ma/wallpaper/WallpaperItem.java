package com.ma.wallpaper;

/** A wallpaper source offered in the edit mode. */
public class WallpaperItem {
   public int id;
   /** String resource of the name. */
   public int title;
   public int previewResId;

   WallpaperItem(int id, int title, int previewResId) {
      this.id = id;
      this.title = title;
      this.previewResId = previewResId;
   }
}
