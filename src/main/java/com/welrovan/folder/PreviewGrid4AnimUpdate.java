/*
 * Each frame moves owner.animSlot linearly from the start point at scale 1 toward the target
 * slot's position and scale, then invalidates the folder icon so it redraws.
 */
package com.welrovan.folder;

import android.animation.ValueAnimator;

final class PreviewGrid4AnimUpdate implements ValueAnimator.AnimatorUpdateListener
{
	final FolderPreviewGrid4 owner;
	private final float initX;
	private final PreviewItem slot;
	private final float initY;

	PreviewGrid4AnimUpdate(FolderPreviewGrid4 folderPreviewGrid4, float startX, PreviewItem item, float startY)
	{
		owner = folderPreviewGrid4;
		initX = startX;
		slot = item;
		initY = startY;
	}

	public final void onAnimationUpdate(ValueAnimator animation)
	{
		float pro = ((Float)animation.getAnimatedValue()).floatValue();
		owner.animSlot.transX = initX + pro * (slot.transX - initX);
		owner.animSlot.transY = initY + pro * (slot.transY - initY);
		// E.g. at progress 0.5 with a target scale of 0.5, the scale is 0.75.
		owner.animSlot.scale = pro * (slot.scale - 1.0F) + 1.0F;
		owner.folderIcon.invalidate();
	}
}
