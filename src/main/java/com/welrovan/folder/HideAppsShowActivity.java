package com.welrovan.folder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.AppListUtil;
import com.malauncher.R;

import java.util.ArrayList;

/** Shows the hidden apps (mode 1001) or the private-folder apps (mode 1002; a new choice refills the private folders). */
public class HideAppsShowActivity extends Activity {
	int mode;
	ArrayList<ComponentName> hiddenApps = new ArrayList<ComponentName>();
	ArrayList<ComponentName> selectedApps = new ArrayList<ComponentName>();
	View noticeView;
	GridView grid;

	public static void start(Context context, int mode) {
		context.startActivity(new Intent(context, HideAppsShowActivity.class).putExtra("mode", mode)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getIntent().getIntExtra("mode", 1001);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView notice = new TextView(this);
		notice.setText(R.string.hide_apps_notify_dialog_title);
		notice.setOnClickListener(new HideAppsNotifyClickListener(this));
		notice.setVisibility(LauncherSettings.isHideAppsNoticeRead(this) ? View.GONE : View.VISIBLE);
		noticeView = notice;
		grid = new GridView(this);
		grid.setNumColumns(4);
		TextView add = new TextView(this);
		add.setText(R.string.hide_apps_edit);
		add.setOnClickListener(new HideAppsItemClickListener(this));
		root.addView(notice, -1, -2);
		root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
		root.addView(add, -1, -2);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
		if (mode == 1001) {
			hiddenApps.clear();
			String hidden = LauncherSettings.getHiddenPackages(this);
			for (ResolveInfo ri : AppListUtil.getApps(this)) {
				if (hidden.contains(ri.activityInfo.packageName + ";")) {
					hiddenApps.add(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
					labels.add(ri.loadLabel(getPackageManager()));
				}
			}
		} else {
			selectedApps = AppListUtil.parseAppList(LauncherSettings.getPrivateFolderComponents(this));
			for (ComponentName cn : selectedApps) {
				try {
					labels.add(getPackageManager().getActivityInfo(cn, 0).loadLabel(getPackageManager()));
				} catch (Exception e) {
				}
			}
		}
		grid.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 69 && resultCode == RESULT_OK) {
			StringBuilder sb = new StringBuilder();
			ArrayList<ComponentName> apps = data.getParcelableArrayListExtra("intent_key_apps");
			for (ComponentName cn : apps) {
				sb.append(cn.flattenToString()).append(';');
			}
			LauncherSettings.setPrivateFolderComponents(this, sb.toString());
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<ArrayList<ComponentName>> contents = new ArrayList<ArrayList<ComponentName>>();
			for (FolderInfo fi : LauncherModel.folders.values()) {
				if (fi.folderType == FolderInfo.TYPE_PRIVATE) {
					ids.add((int) fi.id);
					contents.add(apps);
				}
			}
			sendBroadcast(new Intent("com.ma.launcher.ACTION_HIDE_APPS_CHANGE").setPackage(getPackageName())
					.putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", ids)
					.putParcelableArrayListExtra("extra_hide_apps_change_folder_contents", (ArrayList) contents));
		}
	}
}
