package com.welrovan.folder;

import android.content.Intent;

/** A home-screen item. container -100 = desktop, -101 = hotseat, else the folder id. */
public class ItemInfo {
    public long id = -1;
    public long container = -1;
    public long screenId = -1;
    public int cellX, cellY, spanX = 1, spanY = 1, minSpanX, minSpanY, itemType;
    public CharSequence title;

    public Intent getIntent() {
        return null;
    }
}
