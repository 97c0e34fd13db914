/*
 * Draws a folder icon's preview as up to three item icons stacked so that deeper items are
 * smaller, whiter and higher, centered horizontally with a common base offset; it also animates a
 * dropped item into the front slot and flies drag views to their slot. setLayout caches the
 * geometry read by computePreviewItem, drawItem and flyTo, so it must run first. targetItem and
 * the animating flag, written by animateIn and its listeners, make drawPreview draw only the
 * incoming item until the animation ends.
 */
package com.welrovan.folder;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;

final class FolderPreviewDefault extends PreviewBase {
    // Position, scale and overlay alpha of the preview item at the given stack index.
    private PreviewItem computePreviewItem(int index, PreviewItem previewItem) {
        // Integer (2 − index) makes progress 1, 0.5, 0 and −0.5 for indices 0 to 3, so itemScale
        // is 1, 0.8, 0.6 and 0.4, and overlayAlpha is 0, 40, 80 and 120.
        float progress = (3 - index - 1) * 1.0f / 2.0f;
        float itemScale = 1.0f - 0.4f * (1.0f - progress);
        float shift = (1.0f - progress) * this.itemShift;
        float scaledSize = this.previewSize * itemScale;
        float scaleOffset = (1.0f - itemScale) * this.previewSize;
        // The terms in parentheses reduce to previewSize + shift; index 2 with contentSize 100,
        // previewSize 81 and itemShift 14.58 gives 4.42 plus the top padding.
        float transY = this.contentSize - (shift + scaledSize + scaleOffset) + this.folderIcon.getPaddingTop();
        // Index 2: scaledSize is 48.6, so (81 − 48.6) / 2 = 16.2, plus baseOffsetX 23.49, gives
        // 39.69.
        float transX = (this.previewSize - scaledSize) / 2.0f + this.baseOffsetX;
        float totalScale = itemScale * this.scale;
        int overlayAlpha = (int) ((1.0f - progress) * 80.0f);
        // A null argument returns a fresh item; otherwise the given item is reused and returned,
        // which avoids allocation for currentItem.
        if (previewItem == null) {
            return new PreviewItem(transX, transY, totalScale, overlayAlpha);
        }
        previewItem.transX = transX;
        previewItem.transY = transY;
        previewItem.scale = totalScale;
        previewItem.overlayAlpha = overlayAlpha;
        return previewItem;
    }

    private static final DrawFilter DRAW_FILTER = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    boolean animating = false;
    private int contentSize;
    private PreviewItem currentItem = new PreviewItem(0.0f, 0.0f, 0.0f, 0);
    private int iconSize;
    /**
     * −1 makes the first setLayout call take the recompute branch.
     */
    private int layoutWidth = -1;
    private int offsetX;
    private int offsetY;
    private int previewSize;
    private float baseOffsetX;
    private float scale;
    PreviewItem targetItem = new PreviewItem(0.0f, 0.0f, 0.0f, 0);
    private float itemShift;


    FolderPreviewDefault(FolderIcon folderIcon) {
        super(folderIcon);
    }

    @Override
    public final void setLayout(int size, int totalSize) {
        float iconScale = FolderIcon.getIconScale(this.folderIcon.getContext(), this.folderIcon.getFolderInfo());
        int scaledSize = (int) (size * iconScale);
        // Cached values are only rebuilt when the scaled icon size or the total width differs from
        // the last call.
        if (this.iconSize != scaledSize || this.layoutWidth != totalSize) {
            DeviceProfile profile = LauncherAppState.getInstance().getGrid().getDeviceProfile();
            this.iconSize = scaledSize;
            this.layoutWidth = totalSize;
            this.contentSize = (int) ((LayoutConstants.previewSize - LayoutConstants.previewPadding * 2) * iconScale);
            // Example: contentSize 100 and iconSize 100 give (int)85 / (int)104.5 = 85 / 104 ≈
            // 0.817, so previewSize is 81 and itemShift is 14.58.
            this.scale = (int) (this.contentSize / 2 * 1.7f) * 1.0f / (int) (this.iconSize * 1.045f);
            this.previewSize = (int) (this.iconSize * this.scale);
            this.itemShift = this.previewSize * 0.18f;
            // For width 140: (140 − 100 − 28.35) / 2 = 5.825, stored as 5.
            this.offsetX = (int) ((this.layoutWidth - this.contentSize - this.previewSize * 0.35f) / 2.0f);
            this.offsetY = (int) (iconScale * (LayoutConstants.previewPadding * 1.7f * iconScale + profile.iconTopPadding));
            // With the example values: 0.5 × 14.58 + 0.19999999 × 81 ≈ 7.29 + 16.2 = 23.49.
            this.baseOffsetX = 0.5f * this.itemShift + 0.19999999f * this.previewSize;
        }
    }

    @Override
    public final void animateIn(Drawable drawable, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        computeDrawingParams(drawable);
        PreviewItem finalItem = computePreviewItem(0, null);
        // The drop starts with the drawable's intrinsic size centered in the content square and
        // ends at slot 0; the halvings are integer divisions.
        float startX = (this.contentSize - drawable.getIntrinsicWidth()) / 2;
        float startY = (this.contentSize - drawable.getIntrinsicHeight()) / 2 + this.folderIcon.getPaddingTop();
        // targetItem needs the drawable before start because drawPreview draws only targetItem
        // while animating.
        this.targetItem.drawable = drawable;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new FolderPreviewUpdateListener(this, startX, finalItem, startY));
        animator.addListener(new FolderPreviewAnimListener(this, animatorListenerAdapter));
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public final void flyTo(DragLayer dragLayer, DragView dragView, Rect fromRect, Rect toRect, float dragScale, int index, Runnable runnable) {
        int[] center = new int[2];
        // Indices above 3 all use slot 3. The slot is then shifted into folder-icon coordinates,
        // which changes currentItem until computePreviewItem next overwrites it.
        this.currentItem = computePreviewItem(Math.min(3, index), this.currentItem);
        this.currentItem.transX += this.offsetX;
        this.currentItem.transY += this.offsetY;
        // The slot center is the origin plus half the scaled icon square, then scaled by dragScale
        // and rounded.
        float centerX = this.currentItem.transX + this.currentItem.scale * this.iconSize / 2.0f;
        float centerY = this.currentItem.transY + this.currentItem.scale * this.iconSize / 2.0f;
        center[0] = Math.round(centerX);
        center[1] = Math.round(centerY);
        float itemScale = this.currentItem.scale;
        center[0] = Math.round(center[0] * dragScale);
        center[1] = Math.round(center[1] * dragScale);
        // toRect is moved so the drag view's center lands on the slot center.
        toRect.offset(center[0] - (dragView.getMeasuredWidth() / 2), center[1] - (dragView.getMeasuredHeight() / 2));
        float finalScale = itemScale * dragScale;
        // Items landing in the first three slots end half transparent, while later ones disappear.
        float finalAlpha = index < 3 ? 0.5f : 0.0f;
        dragLayer.animateView(dragView, fromRect, toRect, finalAlpha, finalScale, finalScale, 400, new DecelerateInterpolator(2.0f), new AccelerateInterpolator(2.0f), runnable, 0, null);
    }

    @Override
    public final void drawPreview(Canvas canvas) {
        // Nothing is drawn while the folder is open, when it has no folder, or when it is empty
        // and no item is animating in.
        if (!this.folderIcon.getFolderInfo().opened) {
            Folder folder = this.folderIcon.getFolder();
            if (folder != null) {
                if (folder.getItemCount() != 0 || this.animating) {
                    ArrayList items = folder.getItemViews();
                    if (this.animating) {
                        computeDrawingParams(this.targetItem.drawable);
                    } else {
                        computeDrawingParams(((TextView) items.get(0)).getCompoundDrawables()[1]);
                    }
                    if (!this.animating) {
                        // Slots are painted from the last of up to three down to 0 so that item 0
                        // lies on top; a hidden item leaves its slot empty.
                        for (int i = Math.min(items.size(), 3) - 1; i >= 0; i--) {
                            TextView textView = (TextView) items.get(i);
                            if (!this.folderIcon.hiddenItems.contains(textView.getTag())) {
                                Drawable drawable = textView.getCompoundDrawables()[1];
                                this.currentItem = computePreviewItem(i, this.currentItem);
                                this.currentItem.drawable = drawable;
                                drawItem(canvas, this.currentItem);
                            }
                        }
                        return;
                    }
                    drawItem(canvas, this.targetItem);
                }
            }
        }
    }

    private void drawItem(Canvas canvas, PreviewItem previewItem) {
        canvas.save();
        canvas.translate(previewItem.transX + this.offsetX, previewItem.transY + this.offsetY);
        // The scale is itemScale × scale, so the iconSize square appears at about previewSize ×
        // itemScale.
        canvas.scale(previewItem.scale, previewItem.scale);
        Drawable drawable = previewItem.drawable;
        canvas.setDrawFilter(DRAW_FILTER);
        Rect rect = new Rect();
        if (drawable != null) {
            // The drawable belongs to the item's view, so its bounds are saved and restored and
            // the filter and tint are reset after drawing.
            rect.set(drawable.getBounds());
            drawable.setBounds(0, 0, this.iconSize, this.iconSize);
            drawable.setFilterBitmap(true);
            drawable.setColorFilter(Color.argb(previewItem.overlayAlpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
            drawable.draw(canvas);
            drawable.clearColorFilter();
            drawable.setFilterBitmap(false);
            drawable.setBounds(rect);
        }
        canvas.restore();
    }

    @Override
    public final int getStyle() {
        return 5;
    }
}
