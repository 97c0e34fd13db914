/*
 * Wraps the caller's animator listener for FolderPreviewGrid9, setting owner.animating on start
 * and clearing it on end before forwarding, so drawPreview draws the lone animSlot in between.
 */
package com.welrovan.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PreviewGrid9AnimListener extends AnimatorListenerAdapter
{

	final FolderPreviewGrid9 owner;
	private final AnimatorListenerAdapter listener;

	PreviewGrid9AnimListener(FolderPreviewGrid9 folderPreviewGrid9,
			AnimatorListenerAdapter adapter)
	{
		owner = folderPreviewGrid9;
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
