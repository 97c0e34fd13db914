/*
 * On cancel, sets the owner's mode to 2, saves 2 to preferences, and asks the owner to stop the
 * switch service.
 */
package com.ma.sidebar.visibility;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final OverlayVisibilityHandler owner;

    DialogCancelListener(OverlayVisibilityHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        owner.visibilityMode = 2;
        VisibilityPrefs.saveVisibility(owner.appContext, 2);
        owner.setServiceRunning(false);
    }
}
