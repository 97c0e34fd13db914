/*
 * Shows a dialog listing the launcher's own tool shortcuts. Picking one builds that tool's intent
 * through AppListUtil.createIntent and names it with the title at the same index. It then adds it
 * as a shortcut in a vacant cell of the target workspace page, or shows the out-of-space message.
 */
package com.ma.launcher.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.malauncher.R;
import com.welrovan.folder.CellLayout;
import com.welrovan.folder.Launcher;
import com.welrovan.folder.Workspace;

/** A list of the launcher's own shortcuts; the chosen one goes to the first free cell of the current page. */
public final class ShortcutPicker implements DialogInterface.OnClickListener {
   /**
    * Index i here must match entry i of R.array.lo_shortcut_titles, since onClick uses one index
    * for both.
    */
   private static final String[] KEYS = {"lo_battery", "lo_usage_data", "lo_app_manager", "lo_help", "lo_import", "lo_theme",
         "lo_app_picks"};
   private final Launcher launcher;
   private final Workspace workspace;

   private ShortcutPicker(Launcher launcher, Workspace workspace) {
      this.launcher = launcher;
      this.workspace = workspace;
   }

   public static void show(Launcher launcher, Workspace workspace) {
      new AlertDialog.Builder(launcher, R.style.HoloLightAlertDialog).setTitle(R.string.widget_lo_shortcut)
            .setItems(R.array.lo_shortcut_titles, new ShortcutPicker(launcher, workspace)).show();
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      int page = workspace.getNextPage();
      // When getNextPage returns -1 the current page is used; otherwise the page it names gets the
      // shortcut.
      CellLayout layout = (CellLayout) workspace.getChildAt(page == -1 ? workspace.getCurrentPage() : page);
      long screenId = workspace.getIdForScreen(layout);
      int[] xy = new int[2];
      // A negative screen id or a failed findVacantCell both lead to the out-of-space message; on
      // success xy is read as the cell's x and y.
      if (screenId >= 0 && layout.findVacantCell(xy, 1)) {
         // The title comes from the same array the dialog showed, looked up by the clicked index.
         launcher.addShortcutFromIntent(AppListUtil.createIntent(launcher.getPackageName(), KEYS[which]).putExtra(Intent.EXTRA_SHORTCUT_NAME,
               launcher.getResources().getStringArray(R.array.lo_shortcut_titles)[which]), -100L, screenId, xy[0], xy[1]);
      } else {
         launcher.showOutOfSpaceMessage(false);
      }
   }
}
