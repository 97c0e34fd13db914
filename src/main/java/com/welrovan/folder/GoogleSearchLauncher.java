/*
 * Starts a search from the launcher. On first use, as recorded by LauncherSettings, it shows a
 * non-cancelable notice whose button, through GoogleSearchPromptClickListener, marks the notice as
 * seen and then calls launchSearch. Later uses call launchSearch directly. launchSearch first
 * tries the Google Search app's search action, then falls back to the system global search
 * activity, and records success in the static Launcher.searchStarted.
 */
package com.welrovan.folder;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

final class GoogleSearchLauncher implements SearchListener {
	final Launcher launcher;

	GoogleSearchLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void startGoogleSearch() {
		// 首次启动显示主说明
		if (LauncherSettings
				.isFirstOpenGoogle(launcher)) {
			// 显示说明对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(launcher,
					R.style.HoloLightAlertDialog);
			builder.setTitle(R.string.notice)
					.setMessage(R.string.open_google_first_time_message)
					.setPositiveButton(R.string.got_it,
							new GoogleSearchPromptClickListener(this))
					.setCancelable(false);
			// The shown dialog is kept on the launcher before it is told the notice is up.
			launcher.noticeDialog = builder.show();
			launcher.onSearchNoticeShown();
		} else {
			launchSearch();
		}
	}

	/** 启动Google全局搜索 */
	final void launchSearch() {
		try {
			Intent intent = null;
			// 查找包名为【com.google.android.googlequicksearchbox】的应用
			PackageManager pm = launcher.getPackageManager();
			// Returns null when the package is absent or has no launch activity; the intent is
			// used only as that presence check.
			Intent launcherIntent = pm.getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
			if (launcherIntent != null) {
				intent = new Intent();
				intent.setAction("com.google.android.googlequicksearchbox.GOOGLE_SEARCH");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				try {
					launcher.startActivity(intent);
					Launcher.searchStarted = true;
				} catch (Exception e) {
				}
			}
			// 直接找不到，则采用Google Global Search
			if (!Launcher.searchStarted) {
				SearchManager sm = (SearchManager) launcher
						.getSystemService(Context.SEARCH_SERVICE);
				ComponentName cn = sm.getGlobalSearchActivity();
				intent = new Intent();
				intent.setComponent(cn);
				launcher.startActivity(intent);
				Launcher.searchStarted = true;
			}
		} catch (Exception e1) {
		}
	}

}
