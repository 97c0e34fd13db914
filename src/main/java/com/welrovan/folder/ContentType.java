package com.welrovan.folder;

/** What the edit-mode and drawer pagers show. */
public enum ContentType {
   APP, WIDGET, WALLPAPER, SETTING
}
