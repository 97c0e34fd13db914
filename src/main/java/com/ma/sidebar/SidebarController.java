/*
 * Owns one handle view and one panel view and swaps between them. showPanel replaces a visible
 * handle with the panel, and hidePanel does the reverse; each acts only when the handle's showing
 * state says the swap is due. Both views get this controller at construction so they can call back
 * into it. resetViews detaches whichever views are attached, and hideOverlay broadcasts an action
 * asking the overlay to hide.
 */
package com.ma.sidebar;

import android.content.Context;
import android.content.Intent;

import com.ma.sidebar.ui.HandleView;
import com.ma.sidebar.ui.PanelView;

public final class SidebarController {
    private Context context;
    private HandleView handleView;
    private PanelView panelView;
    private SidebarSettings settings;
    public SidebarController(Context context) {
        this.context = context;
        // Settings come from the shared singleton, so only the context from the first getInstance
        // call is used to build them.
        settings = SidebarSettings.getInstance(this.context);
        handleView = new HandleView(this.context);
        handleView.setController(this);
        panelView = new PanelView(this.context);
        panelView.setController(this);
    }

    public final void showPanel() {
        // The handle's showing flag alone decides which view is up, so a second showPanel in a row
        // does nothing.
        if (handleView.isShowing()) {
            panelView.setShowing(true);
            handleView.hide();
        }
    }

    public final void hidePanel() {
        if (!handleView.isShowing()) {
            panelView.setShowing(false);
            handleView.show();
        }
    }

    /**
     * The sidebar counts as shown when the collapsed handle is visible, not when the panel is
     * open.
     */
    public final boolean isSidebarShown() {
        return handleView.isShowing();
    }

    public final void refreshPanel() {
        panelView.refresh();
    }

    public final PanelView getPanelView() {
        return panelView;
    }

    public final void updateText(String str) {
        panelView.updateText(str);
    }

    public final void resetViews() {
        if (handleView.isShowing()) {
            handleView.remove();
        }
        if (panelView.isAdded()) {
            panelView.remove();
        }
    }

    public final void hideOverlay() {
        Intent intent = new Intent("com.ma.launcher.toucher.ACTION_HIDE_OVERLAY");
        context.sendBroadcast(intent);
    }
}
