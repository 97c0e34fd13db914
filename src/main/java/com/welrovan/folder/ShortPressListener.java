/*
 * Receives a widget tile's short press and, later, its cleanup.
 */
package com.welrovan.folder;

import android.view.View;

public interface ShortPressListener {
   void onShortPress(View v);

   void cleanUpShortPress();
}
