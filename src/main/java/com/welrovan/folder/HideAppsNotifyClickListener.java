/*
 * Shows a confirmation dialog on click; only the positive button acts, through a
 * ConfirmClickListener given this listener, while cancel has a null listener, so the dialog just
 * closes.
 */
package com.welrovan.folder;

import android.app.AlertDialog;
import android.view.View;

import com.malauncher.R;

final class HideAppsNotifyClickListener implements View.OnClickListener {
    final HideAppsShowActivity activity;

    HideAppsNotifyClickListener(HideAppsShowActivity hideAppsShowActivity) {
        this.activity = hideAppsShowActivity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.hide_apps_notify_dialog_title);
        builder.setMessage(R.string.hide_apps_notify_dialog_content);
        builder.setPositiveButton(R.string.confirm, new ConfirmClickListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
