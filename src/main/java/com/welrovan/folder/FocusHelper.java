/*
 * Maps the four D-pad keys to focus directions and, on key-down, moves focus to the next view that
 * way. It then asks the parents to scroll the newly focused view into sight.
 */
package com.welrovan.folder;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

/** D-pad moves between tiles; the pager scrolls to the page of the focused tile. */
final class FocusHelper {
   static boolean handleKeyEvent(View v, int keyCode, KeyEvent e) {
      int dir = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            ? View.FOCUS_RIGHT : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
            : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
      if (dir == 0) {
         return false;
      }
      View next = v.focusSearch(dir);
      if (e.getAction() == KeyEvent.ACTION_DOWN && next != null && next.requestFocus(dir)) {
         next.requestRectangleOnScreen(new Rect(0, 0, next.getWidth(), next.getHeight()));
      }
      // Every D-pad event counts as handled, even key-up or one with no neighbour, so default
      // focus handling never runs as well.
      return true;
   }
}
