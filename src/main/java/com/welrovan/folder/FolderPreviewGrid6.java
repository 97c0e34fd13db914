/*
 * Lays out and draws a closed folder's first six item icons in three columns inside the folder
 * icon, with rows counted from 1, and animates a newly added icon into slot 0. setLayout must run
 * first to set cellSize, gridSize and the offsets. Slots are computed relative to the grid origin
 * and shifted by offsetX and offsetY when drawn or flown to. PreviewGrid6AnimListener toggles
 * animating, during which only animSlot is drawn.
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

final class FolderPreviewGrid6 extends PreviewBase
{
	/**
	 * Unlike the 2x2 and 3x3 previews, cells here use iconScale with no extra shrink.
	 */
	private int cellSize;
	private int gridSize;
	private int offsetX;
	private int offsetY;
	boolean animating = false;
	/**
	 * Reused by drawing and flyTo; holds one slot's values at a time.
	 */
	private PreviewItem tmpSlot = new PreviewItem(0.0F, 0.0F, 0.0F, 0);
	PreviewItem animSlot = new PreviewItem(0.0F, 0.0F, 0.0F, 0);
	private int lastWidth = -1;
	private static final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private float iconScale = 1f; // 图标缩放比例
	private float spacingScale = 1f; // 图标间距缩放比例

	FolderPreviewGrid6(FolderIcon folderIcon) {
		super(folderIcon);
	}

	public final void setLayout(int availableSize, int totalSize)
	{
		// 获取文件夹图标缩放比例
		iconScale = FolderIcon.getIconScale(folderIcon.getContext(), folderIcon.getFolderInfo());
		// 获取桌面网格间距属性
		spacingScale = LauncherSettings.getSpacingScale(folderIcon.getContext());
		
		// E.g. iconScale 1 and availableSize 100 give cellWidth 100; lastWidth starting at -1
		// forces the first computation.
		final int cellWidth = (int)(availableSize * iconScale);
		if (cellSize != cellWidth || lastWidth != totalSize) {
			cellSize = cellWidth;
			lastWidth = totalSize;
			gridSize = (int)((LayoutConstants.previewSize - LayoutConstants.previewPadding * 2) * iconScale);
			DeviceProfile deviceProfile = LauncherAppState.getInstance().getGrid().getDeviceProfile();
			
			offsetX = (lastWidth - gridSize) / 2;
			// The top offset adds the device profile's previewTopOffset to the padding before
			// scaling by iconScale.
			offsetY = (int)((deviceProfile.previewTopOffset + LayoutConstants.previewPadding) * iconScale);
		}
	}

	public final int getStyle()
	{
		return 3;
	}

	private PreviewItem computeSlot(int itemPosition, PreviewItem item) 
    {
		// Three cells at 85% span gridSize: gridSize 90 and cellSize 100 give scale 0.255 and a
		// step of 25.5.
		float scale = gridSize * 0.85f / (cellSize * 3);
		float x;
		float y;
		if (itemPosition < 6) {
			int column = itemPosition % 3;
			int row = itemPosition / 3 + 1; // 跳过第1行
			// Position 4 is column 1 and row 2, so cellX is 25.5 before the scaled padding is
			// added.
			float cellX = (column * (cellSize * scale));
			x = cellX + LayoutConstants.previewPadding * spacingScale * iconScale;
			// Java precedence makes the subtracted term previewPadding / 2 * spacingScale /
			// iconScale.
			y = row * (cellSize * scale) + folderIcon.getPaddingTop() - LayoutConstants.previewPadding / 2f
					* spacingScale / iconScale;
		} else {
			// Positions 6 and above are centred in the grid.
			x = ((gridSize - cellSize * scale) / 2f);
			y = ((gridSize - cellSize * scale) / 2f) + folderIcon.getPaddingTop() / 2;
		}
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
		// Null yields a fresh target object, so later computeSlot calls on tmpSlot leave it alone.
		PreviewItem slot = computeSlot(0, null);
		float initX = (gridSize - drawable.getIntrinsicWidth()) / 2;
		float initY = (gridSize - drawable.getIntrinsicHeight()) / 2 + folderIcon.getPaddingTop() / 2;
		animSlot.drawable = drawable;
		ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
		va.addUpdateListener(new PreviewGrid6AnimUpdate(this, initX, slot, initY));
		va.addListener(new PreviewGrid6AnimListener(this, listener));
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
		// The slot centre, scaled by dragScale, becomes the point the drag view is centred on
		// within to.
		to.offset(center[0] - dragView.getMeasuredWidth() / 2, center[1] - dragView.getMeasuredHeight() / 2);
		dragLayer.animateView(dragView, from, to, 0.5F, tmpSlot.scale * dragScale, tmpSlot.scale * dragScale, 400,
				new DecelerateInterpolator(2.0F), new AccelerateInterpolator(2.0F), finish, 0, null);
	}

	public final void drawPreview(Canvas canvas)
	{
		PreviewItem slot;
		if (!folderIcon.getFolderInfo().opened) {
			Folder folder = folderIcon.getFolder();
			// Nothing draws while the folder is open, missing, or empty with no animation running.
			if (folder != null && (folder.getItemCount() != 0 || animating)) {
				ArrayList items = folder.getItemViews();
				if (animating) {
					computeDrawingParams(animSlot.drawable);
				} else {
					// Drawing params come from the first item's top compound drawable, index 1 of
					// getCompoundDrawables.
					computeDrawingParams(((TextView)items.get(0)).getCompoundDrawables()[1]);
				}
				if (!animating) {
					for (int i = 0, count = Math.min(items.size(), 6); i < count; i++) {
						Drawable d = ((TextView)items.get(i)).getCompoundDrawables()[1];
						slot = computeSlot(i, tmpSlot);
						slot.drawable = d;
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
			// The bounds are borrowed from the item view's drawable and restored after drawing so
			// the view itself keeps its size.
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
