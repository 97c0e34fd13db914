package com.welrovan.folder;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {
    /** folderType values saved in the database. */
    public static final int TYPE_NORMAL = 0, TYPE_PRIVATE = 1, TYPE_MOST_USED = 2, TYPE_SUPER = 3;
    public ArrayList<AppInfo> contents = new ArrayList<AppInfo>();
    public boolean opened;
    public boolean gameFolder;
    public int folderType;
    /** Run after each add; the folder icon sets it to redraw. */
    public Runnable listener;

    public FolderInfo() {
        itemType = 2;
    }

    public void add(AppInfo item) {
        contents.add(item);
        if (listener != null) {
            listener.run();
        }
    }
}
