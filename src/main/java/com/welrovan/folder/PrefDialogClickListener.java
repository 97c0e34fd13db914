/*
 * Opens CommonPrefActivity from the launcher whichever dialog button was pressed.
 */
package com.welrovan.folder;

import android.content.DialogInterface;

import com.ma.launcher.setting.pref.CommonPrefActivity;

/**
 * 对话框接听事件
 */

final class PrefDialogClickListener implements DialogInterface.OnClickListener {
	final Launcher launcher;

	PrefDialogClickListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CommonPrefActivity.start(launcher);
	}

}
