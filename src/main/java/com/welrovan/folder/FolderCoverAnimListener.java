/*
 * Wraps another animator listener so that the cover preview's animating flag is true from an
 * animation's start to its end; during that time drawPreview draws only targetItem.
 */
package com.welrovan.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderCoverAnimListener extends AnimatorListenerAdapter {
    final FolderPreviewCover preview;
    private final AnimatorListenerAdapter listener;

    FolderCoverAnimListener(FolderPreviewCover folderPreviewCover, AnimatorListenerAdapter animatorListenerAdapter) {
        this.preview = folderPreviewCover;
        this.listener = animatorListenerAdapter;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // The flag is set before the call is forwarded, and the wrapped listener is called without
        // a null check, so it must be non-null.
        this.preview.animating = true;
        this.listener.onAnimationStart(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.preview.animating = false;
        this.listener.onAnimationEnd(animator);
    }
}
