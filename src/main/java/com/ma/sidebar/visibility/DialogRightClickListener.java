/*
 * Right button: saves mode 1 and sets it on the owner, then dismisses the dialog without touching
 * the service.
 */
package com.ma.sidebar.visibility;

import android.view.View;

final class DialogRightClickListener implements View.OnClickListener {
    final OverlayVisibilityHandler owner;

    DialogRightClickListener(OverlayVisibilityHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(View view) {
        VisibilityPrefs.saveVisibility(owner.appContext, 1);
        owner.visibilityMode = 1;
        owner.dialog.dismiss();
    }
}
