package com.welrovan.folder;

import android.content.DialogInterface;
import android.view.View;

import com.ma.launcher.setting.data.LauncherSettings;

/** Confirm on the hide-apps notice: remembers it was read and hides the notice. */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final HideAppsNotifyClickListener owner;

	ConfirmClickListener(HideAppsNotifyClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LauncherSettings.setHideAppsNoticeRead(owner.activity);
		owner.activity.noticeView.setVisibility(View.GONE);
	}
}
