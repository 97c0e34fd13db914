package com.welrovan.folder;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** One page of widget previews loaded by a BackgroundTask. */
final class PageLoadData {
    int page;
    ArrayList items;
    ArrayList<Bitmap> generatedImages = new ArrayList<Bitmap>();
    TaskCallback backgroundAction, resultAction;

    PageLoadData(int page, ArrayList items, int maxW, int maxH, TaskCallback bg, TaskCallback post, WidgetPreviewLoader loader) {
        this.page = page;
        this.items = items;
        backgroundAction = bg;
        resultAction = post;
    }

    /** Recycles the loaded previews only when cancelled: bound ones stay in use. */
    void cleanup(boolean cancelled) {
        if (cancelled) {
            for (Bitmap b : generatedImages) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
        items.clear();
        generatedImages.clear();
    }
}
