package com.welrovan.folder;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** "Got it" on the super-folder intro: it is not shown again. */
final class SuperFolderIntroListener implements DialogInterface.OnClickListener {
   private final SharedPreferences prefs;

   SuperFolderIntroListener(EditModePagedView view, SharedPreferences prefs) {
      this.prefs = prefs;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      prefs.edit().putBoolean("KEY_EVER_INTRO_SUPER_FOLDER", true).apply();
   }
}
