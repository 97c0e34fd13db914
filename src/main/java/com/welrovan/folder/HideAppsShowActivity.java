/*
 * One screen holds a notice, a four-column grid of apps and an edit button. onResume rebuilds the
 * grid each time the screen is shown: mode 1001 lists installed apps whose package is in the
 * stored hidden string, and any other mode lists the stored private-folder components. A result
 * for request 69 saves the returned apps as the private-folder components. It then broadcasts,
 * within this package, every private folder's id with that list as its new contents.
 */
package com.welrovan.folder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
		// A launch without the extra falls back to the hidden-apps mode.
		mode = getIntent().getIntExtra("mode", 1001);
		setTitle(mode == 1001 ? R.string.menu_hidden_apps : R.string.private_folder_name);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView notice = new TextView(this);
		notice.setText(R.string.hide_apps_notify_dialog_title);
		notice.setOnClickListener(new HideAppsNotifyClickListener(this));
		// The notice stays hidden once it is marked read.
		notice.setVisibility(LauncherSettings.isHideAppsNoticeRead(this) ? View.GONE : View.VISIBLE);
		noticeView = notice;
		grid = new GridView(this);
		grid.setNumColumns(4);
		Button add = new Button(this);
		add.setText(R.string.hide_apps_edit);
		add.setOnClickListener(new HideAppsItemClickListener(this));
		root.addView(notice, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Height 0 with weight 1 gives the grid all the space between the notice and the button.
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(add, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<AppInfo> items = new ArrayList<AppInfo>();
		// The app state is initialised here before its icon cache is read.
		LauncherAppState.init(this);
		final IconCache cache = LauncherAppState.getInstance().getIconCache();
		String hidden = LauncherSettings.getHiddenPackages(this);
		hiddenApps.clear();
		selectedApps = AppListUtil.parseAppList(LauncherSettings.getPrivateFolderComponents(this));
		for (ResolveInfo ri : AppListUtil.getApps(this)) {
			ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			// Mode 1001 matches the package followed by ';', so with "com.b;" stored, com.bc does
			// not match. The && makes hiddenApps.add run only on a match, and ArrayList.add
			// returns true, so the match alone decides.
			if (mode == 1001 ? hidden.contains(cn.getPackageName() + ";") && hiddenApps.add(cn) : selectedApps.contains(cn)) {
				items.add(new AppInfo(cn, cache));
			}
		}
		// Each app: its icon over a single-line, centred label.
		grid.setAdapter(new ArrayAdapter<AppInfo>(this, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// setCompoundDrawablesWithIntrinsicBounds sizes the icon from the drawable itself.
				CheckableTextView t = new CheckableTextView(getContext());
				t.setText(getItem(position).title);
				t.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(getItem(position).getIcon(cache)), null, null);
				return t;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 69 with RESULT_OK is handled; each chosen component is appended with a
		// trailing ';', so two apps give "a/.A;b/.B;".
		if (requestCode == 69 && resultCode == RESULT_OK) {
			StringBuilder sb = new StringBuilder();
			ArrayList<ComponentName> apps = data.getParcelableArrayListExtra("intent_key_apps");
			for (ComponentName cn : apps) {
				sb.append(cn.flattenToString()).append(';');
			}
			LauncherSettings.setPrivateFolderComponents(this, sb.toString());
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<ArrayList<ComponentName>> contents = new ArrayList<ArrayList<ComponentName>>();
			// Every private folder gets the same list, so ids.get(i) always pairs with
			// contents.get(i).
			for (FolderInfo fi : LauncherModel.folders.values()) {
				if (fi.folderType == FolderInfo.TYPE_PRIVATE) {
					ids.add((int) fi.id);
					contents.add(apps);
				}
			}
			// setPackage limits delivery to receivers in this app, and the raw cast lets the
			// nested lists pass as the extra's element type.
			sendBroadcast(new Intent("com.ma.launcher.ACTION_HIDE_APPS_CHANGE").setPackage(getPackageName())
					.putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", ids)
					.putParcelableArrayListExtra("extra_hide_apps_change_folder_contents", (ArrayList) contents));
		}
	}
}
