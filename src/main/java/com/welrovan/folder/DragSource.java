/*
 * Callbacks for the view a drag started from, telling it how the drop ended.
 */
package com.welrovan.folder;

import android.view.View;

public interface DragSource {
    boolean supportsFlingToDelete();

    void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success);

    void onFlingToDeleteCompleted();
}
