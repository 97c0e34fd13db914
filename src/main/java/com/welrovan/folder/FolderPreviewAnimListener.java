/*
 * Wraps another animator listener so that the default preview's animating flag brackets each
 * animation; while it is true, drawPreview draws just the item being animated in.
 */
package com.welrovan.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderPreviewAnimListener extends AnimatorListenerAdapter {
    final FolderPreviewDefault preview;
    private final AnimatorListenerAdapter listener;

    FolderPreviewAnimListener(FolderPreviewDefault folderPreviewDefault, AnimatorListenerAdapter animatorListenerAdapter) {
        this.preview = folderPreviewDefault;
        this.listener = animatorListenerAdapter;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // The flag is updated first and the wrapped listener is called afterwards with no null
        // check, so it must not be null.
        this.preview.animating = true;
        this.listener.onAnimationStart(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.preview.animating = false;
        this.listener.onAnimationEnd(animator);
    }
}
