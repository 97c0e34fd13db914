/*
 * On a background thread, collects each launcher activity whose app is flagged as a game, or from
 * API 26 has the game category, as a flattened component name. Back on the main thread, it
 * dismisses the progress dialog and puts a new folder in a vacant cell of the pending or current
 * page. It then fills the folder and saves both the app list and the folder's id as the
 * game-folder settings.
 */
package com.welrovan.folder;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

import java.util.ArrayList;

/** Finds the installed games, then puts them in a new game folder on the current page. */
final class GameFolderTask extends AsyncTask<Void, Void, ArrayList<String>> {
   private final EditModePagedView view;
   private final ProgressDialog dialog;

   GameFolderTask(EditModePagedView view, ProgressDialog dialog) {
      this.view = view;
      this.dialog = dialog;
   }

   @Override
   protected ArrayList<String> doInBackground(Void... params) {
      ArrayList<String> games = new ArrayList<String>();
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
      for (ResolveInfo ri : view.launcher.getPackageManager().queryIntentActivities(main, 0)) {
         ApplicationInfo ai = ri.activityInfo.applicationInfo;
         // The version check guards the category field, which only API 26 and later provide.
         if ((ai.flags & ApplicationInfo.FLAG_IS_GAME) != 0
               || Build.VERSION.SDK_INT >= 26 && ai.category == ApplicationInfo.CATEGORY_GAME) {
            games.add(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name).flattenToString());
         }
      }
      return games;
   }

   @Override
   protected void onPostExecute(ArrayList<String> games) {
      dialog.dismiss();
      Launcher l = view.launcher;
      Workspace workspace = Launcher.getWorkspace();
      int page = workspace.getNextPage();
      // A page value of -1 falls back to the current page.
      CellLayout layout = (CellLayout) workspace.getChildAt(page == -1 ? workspace.getCurrentPage() : page);
      long screenId = workspace.getIdForScreen(layout);
      int[] xy = new int[2];
      // A negative screen id or a full page stops here with the out-of-space message, before any
      // folder is created or any setting is saved.
      if (screenId < 0 || !layout.findVacantCell(xy, 1)) {
         l.showOutOfSpaceMessage(false);
         return;
      }
      FolderIcon fi = l.addFolder(layout, screenId, xy[0], xy[1], FolderInfo.TYPE_NORMAL, l.getString(R.string.editmode_gameboost_folder_title));
      FolderInfo info = fi.getFolderInfo();
      info.gameFolder = true;
      for (String g : games) {
         fi.addItem(new AppInfo(ComponentName.unflattenFromString(g), view.iconCache));
      }
      // Saved after the adds, and the ids array holds only this folder's id.
      LauncherSettings.setGameFolderApps(l, games.toArray(new String[games.size()]));
      LauncherSettings.setGameFolderIds(l, new long[]{info.id});
   }
}
