/*
 * Forwards debug messages unchanged to Android's Log.d under the given tag.
 */
package com.ma.launcher.util;

import android.util.Log;

public final class Slog {
   public static void d(String tag, String msg) {
      Log.d(tag, msg);
   }
}
