/*
 * Left button: saves mode 2, sets it on the owner, stops the switch service through
 * setServiceRunning(false), then dismisses the dialog.
 */
package com.ma.sidebar.visibility;

import android.view.View;

final class DialogLeftClickListener implements View.OnClickListener {
    final OverlayVisibilityHandler owner;

    DialogLeftClickListener(OverlayVisibilityHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(View view) {
        VisibilityPrefs.saveVisibility(owner.appContext, 2);
        owner.visibilityMode = 2;
        owner.setServiceRunning(false);
        owner.dialog.dismiss();
    }
}
