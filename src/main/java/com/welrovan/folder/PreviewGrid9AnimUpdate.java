/*
 * Each frame moves owner.animSlot linearly from the start point at scale 1 toward the target
 * slot's position and scale, then invalidates the folder icon so drawPreview runs again.
 */
package com.welrovan.folder;

import android.animation.ValueAnimator;

final class PreviewGrid9AnimUpdate implements ValueAnimator.AnimatorUpdateListener
{
	final FolderPreviewGrid9 owner;
	private final float initX;
	private final PreviewItem slot;
	private final float initY;

	PreviewGrid9AnimUpdate(FolderPreviewGrid9 folderPreviewGrid9, float startX, PreviewItem item, float startY)
	{
		owner = folderPreviewGrid9;
		initX = startX;
		slot = item;
		initY = startY;
	}

	public final void onAnimationUpdate(ValueAnimator animation)
	{
		float pro = ((Float)animation.getAnimatedValue()).floatValue();
		owner.animSlot.transX = initX + pro * (slot.transX - initX);
		owner.animSlot.transY = initY + pro * (slot.transY - initY);
		// E.g. a target scale of 0.25 gives 1 at progress 0, 0.625 at 0.5 and 0.25 at 1.
		owner.animSlot.scale = pro * (slot.scale - 1.0F) + 1.0F;
		owner.folderIcon.invalidate();
	}
}
