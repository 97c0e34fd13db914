/*
 * Forwards animation start and end to the caller's listener for FolderPreviewGrid6, first setting
 * or clearing owner.animating so drawPreview draws only animSlot during the add animation.
 */
package com.welrovan.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 6格文件夹预览的动画监听
 * 
 *
 */
final class PreviewGrid6AnimListener extends AnimatorListenerAdapter
{
	final FolderPreviewGrid6 owner;
	private final AnimatorListenerAdapter listener;

	PreviewGrid6AnimListener(FolderPreviewGrid6 folderPreviewGrid6,
			AnimatorListenerAdapter adapter)
	{
		owner = folderPreviewGrid6;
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
