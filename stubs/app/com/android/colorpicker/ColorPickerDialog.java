// Stand-in for the obfuscated colour-picker dialog of the library com.android.colorpicker (its class b there): a row of swatches.
package com.android.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {
   private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA};
   private ColorListener listener;

   public ColorPickerDialog(Context context, int initialColor, boolean unused, int defaultColor) {
      super(context);
      LinearLayout row = new LinearLayout(context);
      int size = (int) (40 * context.getResources().getDisplayMetrics().density);
      for (int c : COLORS) {
         View swatch = new View(context);
         swatch.setBackgroundColor(c);
         swatch.setTag(c);
         swatch.setOnClickListener(this);
         row.addView(swatch, new LinearLayout.LayoutParams(size, size));
      }
      setContentView(row);
   }

   /** Setup toggle of the original; nothing to set here. */
   public void b() {
   }

   /** Setup toggle of the original; nothing to set here. */
   public void a() {
   }

   public void setColorListener(ColorListener l) {
      listener = l;
   }

   @Override
   public void onClick(View v) {
      listener.onColorSelected((Integer) v.getTag());
      dismiss();
   }
}
