/*
 * Wraps another animator listener so that the compact preview's animating flag is true from an
 * animation's start to its end; while the flag is set, drawPreview draws only the item being
 * animated in.
 */
package com.welrovan.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderCompactAnimListener extends AnimatorListenerAdapter {
    final FolderPreviewCompact preview;
    private final AnimatorListenerAdapter listener;

    FolderCompactAnimListener(FolderPreviewCompact folderPreviewCompact, AnimatorListenerAdapter animatorListenerAdapter) {
        this.preview = folderPreviewCompact;
        this.listener = animatorListenerAdapter;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // The flag changes before the call is forwarded, and the wrapped listener is called
        // unconditionally, so it must be non-null.
        this.preview.animating = true;
        this.listener.onAnimationStart(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.preview.animating = false;
        this.listener.onAnimationEnd(animator);
    }
}
