package com.welrovan.folder;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** "Got it" on the game-folder intro: it is not shown again. */
final class GameBoostIntroListener implements DialogInterface.OnClickListener {
   private final SharedPreferences prefs;

   GameBoostIntroListener(EditModePagedView view, SharedPreferences prefs) {
      this.prefs = prefs;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      prefs.edit().putBoolean("KEY_EVER_INTRO_GAMEBOOST_FOLDER", true).apply();
   }
}
