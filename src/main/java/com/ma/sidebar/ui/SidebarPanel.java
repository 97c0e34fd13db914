/*
 * Shows the sidebar panel as a dialog that previews its current look. The dialog docks to the side
 * the sidebar settings choose and spans the full screen height. The panel's close action dismisses
 * the dialog.
 */
package com.ma.sidebar.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.ma.sidebar.SidebarSettings;
import com.malauncher.R;

/** Settings preview: the sidebar panel, in its current look, shown in a dialog. */
public class SidebarPanel extends Dialog {
    public SidebarPanel(Context context) {
        super(context, R.style.dialog);
        // The anonymous subclass routes the panel's own close action to dismiss(), so closing the
        // panel closes the whole dialog.
        PanelView panel = new PanelView(context) {
            @Override
            void close() {
                dismiss();
            }
        };
        // Refreshes the panel before it is set as content, so the first frame already shows the
        // current settings.
        panel.refresh();
        setContentView(panel);
        setCanceledOnTouchOutside(true);
        SidebarSettings settings = SidebarSettings.getInstance(context);
        getWindow().setGravity(PanelView.side(settings));
        // The width includes the settings' offset; the height spans the window.
        getWindow().setLayout(settings.getWidthWithOffset(context), WindowManager.LayoutParams.MATCH_PARENT);
    }
}
