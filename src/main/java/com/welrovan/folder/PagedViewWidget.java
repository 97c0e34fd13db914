/*
 * A tile labelled from a provider widget, a resolved activity or a built-in widget, with a preview
 * image. Holding it for the tap timeout runs the tile itself as a Runnable, which reports a short
 * press to its listener. Release or cancel removes the pending run and, if this tile holds the
 * press, asks the listener to clean up.
 */
package com.welrovan.folder;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malauncher.R;

/** A widget or wallpaper tile; a hold past the tap timeout is a short press. */
public class PagedViewWidget extends LinearLayout implements Runnable {
   /**
    * Shared by every tile: while it is set, no other tile reports a short press, and only
    * resetShortPressTarget clears it.
    */
   private static PagedViewWidget shortPressTarget;
   private ShortPressListener listener;

   public PagedViewWidget(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   private void setName(CharSequence name) {
      ((TextView) findViewById(R.id.widget_name)).setText(name);
   }

   void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, int[] span, WidgetPreviewLoader loader) {
      // For a span of 2 by 1 the name is the label followed by "2 x 1".
      setName(info.label + " " + span[0] + " x " + span[1]);
   }

   void applyFromResolveInfo(PackageManager pm, ResolveInfo info, WidgetPreviewLoader loader) {
      setName(info.loadLabel(pm));
   }

   void applyFromBuiltInWidget(BuiltInWidgetInfo info, WidgetPreviewLoader loader) {
      ((TextView) findViewById(R.id.widget_name)).setText(info.title);
   }

   void applyPreview(BitmapIconDrawable preview, boolean animate) {
      ((ImageView) findViewById(R.id.widget_preview)).setImageDrawable(preview);
   }

   void setShortPressListener(ShortPressListener l) {
      listener = l;
   }

   static void resetShortPressTarget() {
      shortPressTarget = null;
   }

   @Override
   public void run() {
      if (shortPressTarget == null && listener != null) {
         listener.onShortPress(this);
         shortPressTarget = this;
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent e) {
      int a = e.getActionMasked();
      if (a == MotionEvent.ACTION_DOWN) {
         postDelayed(this, ViewConfiguration.getTapTimeout());
      } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
         removeCallbacks(this);
         // Release does not clear shortPressTarget; only the listener's cleanup runs here.
         if (shortPressTarget == this) {
            listener.cleanUpShortPress();
         }
      }
      return super.onTouchEvent(e);
   }
}
