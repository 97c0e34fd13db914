/*
 * Draws a bitmap at its natural size as a child of the DragLayer, placed only through translation
 * so that its registration point sits under the finger. show attaches and places it, move
 * repositions it, and remove detaches it.
 */
package com.welrovan.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/** The dragged item's image, following the finger inside the DragLayer. */
public class DragView extends View {
    private final Bitmap bitmap;
    final int registrationX, registrationY;

    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        // With the pivot at the top-left, scaling in DragLayer.animateView keeps that corner where
        // the translation puts it.
        setPivotX(0);
        setPivotY(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    void show(DragLayer layer, int x, int y) {
        layer.addView(this, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        measure(0, 0);
        move(x, y);
    }

    /** Puts the registration point under (x, y) of the drag layer. */
    void move(int x, int y) {
        // With registration (20, 30) and touch (100, 100), the translation is (80, 70).
        setTranslationX(x - registrationX);
        setTranslationY(y - registrationY);
    }

    void remove() {
        if (getParent() != null) {
            ((DragLayer) getParent()).removeView(this);
        }
    }
}
