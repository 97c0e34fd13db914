/*
 * Base for the folder preview styles, each holding its FolderIcon. Subclasses lay out, animate in,
 * fly dropped items in and draw; create picks the subclass from a style number.
 */
package com.welrovan.folder;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws a folder icon's preview of its items in one style. */
abstract class PreviewBase {
    final FolderIcon folderIcon;

    PreviewBase(FolderIcon icon) {
        folderIcon = icon;
    }

    public abstract void setLayout(int size, int totalSize);

    public abstract void animateIn(Drawable drawable, int duration, AnimatorListenerAdapter listener);

    public abstract void flyTo(DragLayer dragLayer, DragView dragView, Rect from, Rect to, float scale, int index, Runnable onDone);

    public abstract void drawPreview(Canvas canvas);

    public abstract int getStyle();

    final void computeDrawingParams(Drawable d) {
        // Passes the drawable's intrinsic width as the size and the icon's measured width as the
        // total size, so it gives 0 as the total until the icon has been measured.
        setLayout(d.getIntrinsicWidth(), folderIcon.getMeasuredWidth());
    }

    static PreviewBase create(FolderIcon icon, int style) {
        // Values 0, -1, 2, 3 and 4 each pick their own style; any other value, 1 included, gets
        // FolderPreviewDefault.
        switch (style) {
            case 0: return new FolderPreviewCompact(icon);
            case -1: return new FolderPreviewCover(icon);
            case 2: return new FolderPreviewGrid4(icon);
            case 3: return new FolderPreviewGrid6(icon);
            case 4: return new FolderPreviewGrid9(icon);
            default: return new FolderPreviewDefault(icon);
        }
    }
}
