/*
 * Routes a click by the activity's mode: 1001 starts ChoseAppsActivity with hiddenApps and a hide
 * prompt, 1002 starts it for a result with request code 69 and selectedApps, and any other mode
 * does nothing.
 */
package com.welrovan.folder;

import android.view.View;

import com.malauncher.R;

final class HideAppsItemClickListener implements View.OnClickListener {
    final HideAppsShowActivity activity;

    HideAppsItemClickListener(HideAppsShowActivity hideAppsShowActivity) {
        this.activity = hideAppsShowActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.activity.mode) {
            case 1001:
                ChoseAppsActivity.start(this.activity, this.activity.hiddenApps, this.activity.getString(R.string.select_app_to_hide));
                break;
            case 1002:
                ChoseAppsActivity.startForResult(this.activity, this.activity.selectedApps, null, this.activity.getString(R.string.pref_common_select_application_title), 69);
                break;
            default:
                break;
        }
    }
}
