/*
 * Updates the compact preview's targetItem on each frame of the 0-to-1 drop-in animation, moving
 * it linearly from the start point to finalItem's position and then redrawing the folder icon.
 */
package com.welrovan.folder;

import android.animation.ValueAnimator;

final class FolderCompactUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FolderPreviewCompact preview;
    private final float startX;
    private final PreviewItem finalItem;
    private final float startY;

    FolderCompactUpdateListener(FolderPreviewCompact folderPreviewCompact, float startX, PreviewItem previewItem, float startY) {
        this.preview = folderPreviewCompact;
        this.startX = startX;
        this.finalItem = previewItem;
        this.startY = startY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.preview.targetItem.transX = this.startX + ((this.finalItem.transX - this.startX) * floatValue);
        this.preview.targetItem.transY = this.startY + ((this.finalItem.transY - this.startY) * floatValue);
        // Scale always starts from 1 rather than from a start scale: at value 0.5 with a final
        // scale of 0.7 it is 1 + 0.5 × (0.7 − 1) = 0.85.
        this.preview.targetItem.scale = floatValue * (this.finalItem.scale - 1.0f) + 1.0f;
        this.preview.folderIcon.invalidate();
    }
}
