/*
 * An app tile that shows the entry's bitmap above its title and keeps the entry as its tag.
 * Pressing it halves its alpha and calls the pressed callback.
 */
package com.welrovan.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** An app tile in the edit-mode and drawer pages; dims while pressed and tells the callback. */
public class PagedViewIcon extends TextView {
   private IconPressedCallback callback;

   public PagedViewIcon(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void applyFromApplicationInfo(AppEntry info, IconPressedCallback cb) {
      setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(info.iconBitmap), null, null);
      setText(info.title);
      setTag(info);
      callback = cb;
   }

   @Override
   public void setPressed(boolean pressed) {
      super.setPressed(pressed);
      // Release restores full alpha; the callback fires only on press, never on release.
      setAlpha(pressed ? 0.5f : 1f);
      if (pressed && callback != null) {
         callback.iconPressed(this);
      }
   }

   void resetDrawableState() {
      setAlpha(1f);
   }
}
