/*
 * Positive-button handler for the first-time search notice. It records the first open in
 * LauncherSettings, tells the launcher the notice was confirmed, and then runs the owner's
 * launchSearch.
 */
package com.welrovan.folder;

import android.content.DialogInterface;

import com.ma.launcher.setting.data.LauncherSettings;

final class GoogleSearchPromptClickListener implements
		DialogInterface.OnClickListener {
	final GoogleSearchLauncher owner;

	GoogleSearchPromptClickListener(GoogleSearchLauncher gsl) {
		this.owner = gsl;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LauncherSettings
				.setGoogleOpened(owner.launcher);
		owner.launcher.onSearchNoticeConfirmed();
		// 执行搜索请求
		owner.launchSearch();
	}

}
