/*
 * Forwards every touch on the launcher root to its DragController, which needs to be set before
 * touches arrive. It also offers two helpers for drops: one converts a view's screen position into
 * this layer's coordinates, and one animates a DragView between two rectangles.
 */
package com.welrovan.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/** Root of the launcher screen; hands touches to the DragController while a drag runs. */
public class DragLayer extends FrameLayout {
    /**
     * Gets both the intercepted touches and the direct touches, and its return value decides
     * whether this layer keeps the gesture.
     */
    DragController dragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController.onTouchEvent(ev);
    }

    /** Top-left of the view in this layer's coordinates, into out. */
    void getLocationInDragLayer(View v, int[] out) {
        // Both positions are screen coordinates, so subtracting this layer's own screen position
        // gives v's offset inside the layer; for example, a layer at (0, 72) and v at (40, 200)
        // give (40, 128).
        int[] mine = new int[2];
        getLocationOnScreen(mine);
        v.getLocationOnScreen(out);
        out[0] -= mine[0];
        out[1] -= mine[1];
    }

    /** Moves v from from to to (top-left corners), fading and scaling it; endStyle 0 removes it at the end. */
    public void animateView(final DragView v, final Rect from, final Rect to, final float finalAlpha, final float finalScaleX,
                            final float finalScaleY, int durationMs, final Interpolator motion, final Interpolator alphaInterp,
                            final Runnable onComplete, final int endStyle, View anchor) {
        // The start values are read once, so each frame interpolates from where the view stood
        // when the animation began and not from its mid-flight value.
        final float startAlpha = v.getAlpha(), startScaleX = v.getScaleX(), startScaleY = v.getScaleY();
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMs);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // A null interpolator falls back to the linear fraction; motion drives position
                // and scale, while alphaInterp drives only alpha.
                float m = motion == null ? f : motion.getInterpolation(f);
                float al = alphaInterp == null ? f : alphaInterp.getInterpolation(f);
                // Only left and top are used, so the rectangles' sizes never affect the movement;
                // at m = 0.5 going from left 100 to 300, the translation is 200.
                v.setTranslationX(from.left + (to.left - from.left) * m);
                v.setTranslationY(from.top + (to.top - from.top) * m);
                v.setScaleX(startScaleX + (finalScaleX - startScaleX) * m);
                v.setScaleY(startScaleY + (finalScaleY - startScaleY) * m);
                v.setAlpha(startAlpha + (finalAlpha - startAlpha) * al);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs before the removal, so it still sees v attached to this layer
                // when endStyle is 0.
                if (onComplete != null) {
                    onComplete.run();
                }
                if (endStyle == 0) {
                    removeView(v);
                }
            }
        });
        a.start();
    }
}
