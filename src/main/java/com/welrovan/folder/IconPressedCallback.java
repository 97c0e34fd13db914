/*
 * Callback that receives the PagedViewIcon the user pressed.
 */
package com.welrovan.folder;

public interface IconPressedCallback {
   void iconPressed(PagedViewIcon icon);
}
