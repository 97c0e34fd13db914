package com.welrovan.folder;

import android.graphics.drawable.Drawable;

/** Position, scale and white-tint alpha of one icon in a folder preview. */
final class PreviewItem {
    float transX, transY, scale;
    int overlayAlpha;
    Drawable drawable;

    PreviewItem(float transX, float transY, float scale, int overlayAlpha) {
        this.transX = transX;
        this.transY = transY;
        this.scale = scale;
        this.overlayAlpha = overlayAlpha;
    }
}
