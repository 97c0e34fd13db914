/*
 * A vertical LinearLayout with no behaviour of its own, built from XML attributes.
 */
package com.welrovan.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Root of the edit-mode menu page. */
public class EditModeSettingLayoutView extends LinearLayout {
   public EditModeSettingLayoutView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}
