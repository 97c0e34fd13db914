/*
 * Keeps one integer launch count per app in a private SharedPreferences file, keyed by the
 * component's flattened string. Each launch reads the count, adds one and writes it back
 * asynchronously with apply. getMostUsedApps ranks every stored key by its count and returns at
 * most nine keys. getInstance builds a new tracker on every call, and all trackers read the same
 * file.
 */
package com.ma.launcher.usage;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Counts app launches from the home screen, folders and the drawer, per flattened component. */
public final class AppUsageTracker {
   private final SharedPreferences counts;

   private AppUsageTracker(Context context) {
      counts = context.getSharedPreferences("app_usage", Context.MODE_PRIVATE);
   }

   public static AppUsageTracker getInstance(Context context) {
      return new AppUsageTracker(context);
   }

   public void onAppLaunched(ComponentName cn) {
      String key = cn.flattenToString();
      // A key that has never been seen starts from 0, so its first launch stores 1.
      counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
   }

   public int getLaunchCount(ComponentName cn) {
      return counts.getInt(cn.flattenToString(), 0);
   }

   /** The nine most launched components, most used first. */
   public List<String> getMostUsedApps() {
      final Map<String, ?> all = counts.getAll();
      List<String> apps = new ArrayList<String>(all.keySet());
      Collections.sort(apps, new Comparator<String>() {
         @Override
         public int compare(String a, String b) {
            // Subtracting a's count from b's puts higher counts first. For example, a=3 and b=7
            // gives 7-3=4, so a sorts after b. The Integer casts rely on every value in the file
            // being written by putInt.
            return (Integer) all.get(b) - (Integer) all.get(a);
         }
      });
      // With fewer than nine keys the whole list comes back, and an empty file gives an empty
      // list.
      return apps.subList(0, Math.min(9, apps.size()));
   }
}
