// Stand-in for the listener type of the obfuscated colour-picker library (com.android.colorpicker).
package com.android.colorpicker;

public interface ColorListener {
   void onColorSelected(int color);
}
