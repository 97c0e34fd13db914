/*
 * Lays out and draws a closed folder's first four item icons as a 2x2 preview inside the folder
 * icon, and animates a newly added icon into slot 0. setLayout must run before drawing, since it
 * sets cellSize, gridSize and the offsets the other methods read. computeSlot places slots
 * relative to the grid origin, and drawSlot and flyTo add offsetX and offsetY. While the animating
 * flag set by PreviewGrid4AnimListener is true, drawPreview draws only animSlot, which
 * PreviewGrid4AnimUpdate moves.
 */
package com.welrovan.folder;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;

import java.util.ArrayList;

/**
 * 文件夹2X2适配类
 *
 */
final class FolderPreviewGrid4 extends PreviewBase
{
	/**
	 * Side of one icon cell before per-slot scaling; drawSlot sizes each drawable to this square
	 * and the canvas scale then shrinks it.
	 */
	private int cellSize;
	private int gridSize;
	private int offsetX;
	private int offsetY;
	boolean animating = false;
	/**
	 * Reused by drawing and flyTo so no PreviewItem is allocated per slot; its values hold only
	 * until the next computeSlot call on it.
	 */
	private PreviewItem tmpSlot = new PreviewItem(0.0F, 0.0F, 0.0F, 0);
	PreviewItem animSlot = new PreviewItem(0.0F, 0.0F, 0.0F, 0);
	private int lastWidth = -1;
	private static final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private float iconScale = 1f; // 图标缩放比例
	private float spacingScale = 1f; // 图标间距缩放比例

	FolderPreviewGrid4(FolderIcon folderIcon) {
		super(folderIcon);
	}

	public final void setLayout(int availableSize, int totalSize)
	{
		// 获取文件夹图标缩放比例
		iconScale = FolderIcon.getIconScale(folderIcon.getContext(), folderIcon.getFolderInfo());
		// 获取桌面网格间距属性
		spacingScale = LauncherSettings.getSpacingScale(folderIcon.getContext());
		// 2*2显示中, 文件夹预览图大小再缩小10%
		final float scale = iconScale * 0.88f * 0.9f;
		// E.g. iconScale 1 gives scale 0.792, so availableSize 100 yields cellWidth 79.
		final int cellWidth = (int)(availableSize * scale);
		// lastWidth starts at -1, so the first call always computes the layout.
		if (cellSize != cellWidth || lastWidth != totalSize) {
			cellSize = cellWidth;
			lastWidth = totalSize;
			gridSize = (int)((LayoutConstants.previewSize - LayoutConstants.previewPadding * 2) * scale);
			// Centres the grid across totalSize less half a 5% cell gap: totalSize 120, gridSize
			// 80 and cellSize 79 give (120 - 80 - 3.95) / 2, truncated to 18.
			offsetX = (int)((lastWidth - gridSize - cellSize * 0.05f) / 2f);
			offsetY = (int)((LayoutConstants.previewPadding) * scale + cellSize * 0.05f);
		}
	}

	public final int getStyle()
	{
		return 2;
	}

	private PreviewItem computeSlot(int itemPosition, PreviewItem item)
	{
		// 2X2, 间距缩小为5%
		float scale = gridSize * 1.0f / (cellSize * 2);
		float x;
		float y;
		if (itemPosition < 4) {
			int column = itemPosition % 2;
			int row = itemPosition / 2;
			float paddingTop = LayoutConstants.previewPadding * (1.5f - 0.85f 
					* iconScale * spacingScale);
			x = (scale + 0.05f) * cellSize * column;
			y = row * ((scale + 0.05f) * cellSize) + folderIcon.getPaddingTop() - paddingTop;
		} else {
			x = ((gridSize - cellSize * scale) / 2f);
			y = ((gridSize - cellSize * scale) / 2f) + folderIcon.getPaddingTop() / 2;
		}
		// A passed item is overwritten and returned, so callers giving tmpSlot get that same
		// object back.
		if (item == null) {
			item = new PreviewItem(x, y, scale, 255);
		} else {
			item.transX = x;
			item.transY = y;
			item.scale = scale;
			item.overlayAlpha = 255;
		}
		return item;
	}

	public final void animateIn(Drawable drawable, int animationTime, AnimatorListenerAdapter listener)
	{
		computeDrawingParams(drawable);
		// Null gives a fresh target, so later computeSlot calls on tmpSlot cannot move it; the
		// icon starts centred at its intrinsic size and scale 1.
		PreviewItem slot = computeSlot(0, null);
		float initX = (gridSize - drawable.getIntrinsicWidth()) / 2;
		float initY = (gridSize - drawable.getIntrinsicHeight()) / 2 + folderIcon.getPaddingTop() / 2;
		animSlot.drawable = drawable;
		ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
		va.addUpdateListener(new PreviewGrid4AnimUpdate(this, initX, slot, initY));
		va.addListener(new PreviewGrid4AnimListener(this, listener));
		va.setDuration(animationTime);
		va.start();
	}

	public final void flyTo(DragLayer dragLayer, DragView dragView, Rect from, Rect to, float dragScale, int index, Runnable finish)
	{
		int[] center = new int[2];
		tmpSlot = computeSlot(index, tmpSlot);
		tmpSlot.transX += offsetX;
		tmpSlot.transY += offsetY;
		float centerX = tmpSlot.transX + (tmpSlot.scale * cellSize) / 2.0F;
		float centerY = tmpSlot.transY + (tmpSlot.scale * cellSize) / 2.0F;
		center[0] = Math.round(centerX);
		center[1] = Math.round(centerY);
		center[0] = Math.round(center[0] * dragScale);
		center[1] = Math.round(center[1] * dragScale);
		// The centre is scaled by dragScale, and to is shifted in place so the drag view centres
		// there.
		to.offset(center[0] - dragView.getMeasuredWidth() / 2, center[1] - dragView.getMeasuredHeight() / 2);
		dragLayer.animateView(dragView, from, to, 0.5F, tmpSlot.scale * dragScale, tmpSlot.scale * dragScale, 400,
				new DecelerateInterpolator(2.0F), new AccelerateInterpolator(2.0F), finish, 0, null);
	}
	
	public final void drawPreview(Canvas canvas)
	{
		// Nothing is drawn while the folder is open, when there is no Folder, or when it is empty
		// and no animation runs.
		if (!folderIcon.getFolderInfo().opened) {
			Folder folder = folderIcon.getFolder();
			if (folder != null && (folder.getItemCount() != 0 || animating)) {
				ArrayList items = folder.getItemViews();
				PreviewItem slot;
				if (animating) {
					computeDrawingParams(animSlot.drawable);
				} else {
					computeDrawingParams(((TextView)items.get(0)).getCompoundDrawables()[1]);
				}
				if (!animating) {
					// While not animating, at most four items are drawn.
					for (int i = 0, count = Math.min(items.size(), 4); i < count; i++) {
						Drawable drawable = ((TextView)items.get(i)).getCompoundDrawables()[1];
						slot = computeSlot(i, tmpSlot);
						slot.drawable = drawable;
						drawSlot(canvas, slot);
					}
				} else {
					drawSlot(canvas, animSlot);
				}
			}
		}
	}

	private void drawSlot(Canvas canvas, PreviewItem slot)
	{
		canvas.save();
		canvas.translate(slot.transX + offsetX, slot.transY + offsetY);
		canvas.scale(slot.scale, slot.scale);
		Drawable d = slot.drawable;
		canvas.setDrawFilter(drawFilter);
		Rect r = new Rect();
		if (d != null) {
			r.set(d.getBounds());
			// The drawable is the item view's own, so its bounds become a cellSize square just for
			// this draw and are put back afterwards.
			d.setBounds(0, 0, cellSize, cellSize);
			d.setFilterBitmap(true);
			d.draw(canvas);
			d.clearColorFilter();
			d.setFilterBitmap(false);
			d.setBounds(r);
		}
		canvas.restore();
	}
}
