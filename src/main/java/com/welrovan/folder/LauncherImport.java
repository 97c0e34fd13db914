package com.welrovan.folder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.malauncher.R;

import java.util.ArrayList;
import java.util.HashSet;

/** Tool "lo_import": the apps and shortcuts on other home apps' layouts (their settings provider) go to free cells here. */
final class LauncherImport {
    static void run(Launcher l) {
        HashSet<String> have = new HashSet<String>();
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>(LauncherModel.workspaceItems);
        for (ItemInfo i : LauncherModel.workspaceItems) {
            if (i instanceof FolderInfo) {
                items.addAll(((FolderInfo) i).contents);
            }
        }
        for (ItemInfo i : items) {
            if (i instanceof AppInfo) {
                Intent in = ((AppInfo) i).intent;
                have.add(in.toUri(0));
                have.add(String.valueOf(in.getComponent()));
            }
        }
        PackageManager pm = l.getPackageManager();
        int added = 0;
        boolean read = false;
        for (ResolveInfo home : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)) {
            String pkg = home.activityInfo.packageName;
            Cursor c = null;
            try {
                c = pkg.equals(l.getPackageName()) ? null : l.getContentResolver().query(Uri.parse("content://" + pkg
                        + ".settings/favorites"), new String[]{"title", "intent", "itemType"}, null, null, null);
            } catch (RuntimeException e) {
                // its layout is not readable by other apps
            }
            read |= c != null;
            while (c != null && c.moveToNext()) {
                int type = c.getInt(2);
                try {
                    Intent intent = Intent.parseUri(c.getString(1), 0);
                    if (type > 1 || pm.resolveActivity(intent, 0) == null
                            || !have.add(type == 0 ? intent.getComponent().toString() : intent.toUri(0))) {
                        continue;
                    }
                    int[] xy = new int[2];
                    int page = 0;
                    while (page < Launcher.workspace.getChildCount()
                            && !((CellLayout) Launcher.workspace.getChildAt(page)).findVacantCell(xy, 1)) {
                        page++;
                    }
                    if (page == Launcher.workspace.getChildCount()) {
                        break;
                    }
                    AppInfo ai = type == 0 ? new AppInfo(intent.getComponent(), l.iconCache) : new AppInfo();
                    if (type == 1) {
                        ai.intent = intent;
                        ai.title = c.getString(0);
                    }
                    l.addItem(ai, -100, page, xy[0], xy[1]);
                    added++;
                } catch (Exception e) {
                    // a folder or widget, or an intent that does not parse
                }
            }
            if (c != null) {
                c.close();
            }
        }
        Toast.makeText(l, read ? l.getString(R.string.import_added, added) : l.getString(R.string.import_none), Toast.LENGTH_SHORT).show();
    }
}
