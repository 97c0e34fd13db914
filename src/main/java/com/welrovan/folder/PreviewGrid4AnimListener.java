/*
 * Wraps the caller's animator listener for FolderPreviewGrid4, setting owner.animating before
 * forwarding start and clearing it before forwarding end, so drawPreview switches between the lone
 * animSlot and the normal grid.
 */
package com.welrovan.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PreviewGrid4AnimListener extends AnimatorListenerAdapter
{

	final FolderPreviewGrid4 owner;
	private final AnimatorListenerAdapter listener;

	PreviewGrid4AnimListener(FolderPreviewGrid4 folderPreviewGrid4,
			AnimatorListenerAdapter adapter)
	{
		owner = folderPreviewGrid4;
		listener = adapter;
	}

	public final void onAnimationStart(Animator animation)
	{
		owner.animating = true;
		listener.onAnimationStart(animation);
	}

	public final void onAnimationEnd(Animator animation)
	{
		owner.animating = false;
		listener.onAnimationEnd(animation);
	}

}
