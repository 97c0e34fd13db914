/*
 * Dialog button handler that passes the stored package name to AppListUtil.handlePackage, but only
 * when built with action type 1. Any other type makes the click do nothing, and the pressed button
 * index is ignored.
 */
package com.welrovan.folder;

import android.content.DialogInterface;

import com.ma.launcher.util.AppListUtil;

/**
* 处理确认对话框的点击事件
*/

final class ConfirmActionClickListener implements
		DialogInterface.OnClickListener {
	final Launcher launcher;
	private final int actionType;
	private final String packageName;

	ConfirmActionClickListener(Launcher launcher, int type, String packName) {
		this.launcher = launcher;
		actionType = type;
		packageName = packName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (actionType == 1) {
			AppListUtil.handlePackage(launcher, packageName);
		}
	}

}
