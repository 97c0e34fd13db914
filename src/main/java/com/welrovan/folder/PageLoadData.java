package com.welrovan.folder;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** One page of widget previews to load in a BackgroundTask. */
final class PageLoadData {
    int page;
    ArrayList items;
    ArrayList<Bitmap> generatedImages = new ArrayList<Bitmap>();
    int maxImageWidth, maxImageHeight;
    TaskCallback backgroundAction, resultAction;
    WidgetPreviewLoader widgetPreviewLoader;

    PageLoadData(int page, ArrayList items, int maxW, int maxH, TaskCallback bg, TaskCallback post, WidgetPreviewLoader loader) {
        this.page = page;
        this.items = items;
        maxImageWidth = maxW;
        maxImageHeight = maxH;
        backgroundAction = bg;
        resultAction = post;
        widgetPreviewLoader = loader;
    }

    /** Recycles the loaded previews only when cancelled: bound ones stay in use. */
    void cleanup(boolean cancelled) {
        if (cancelled) {
            for (Bitmap b : generatedImages) {
                if (b != null) b.recycle();
            }
        }
        items.clear();
        generatedImages.clear();
    }
}
