/*
 * Shows a coloured strip as its own overlay window on the left or right edge and opens the panel
 * when a finger lifts. show adds the window with size, side, vertical offset and colour from the
 * shared SidebarSettings; hide and remove take it away. The controller must be set before the
 * first touch. show must not run twice without hide between, since adding an already added view
 * throws.
 */
package com.ma.sidebar.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ma.sidebar.SidebarController;
import com.ma.sidebar.SidebarSettings;

/** The strip at the screen edge, an overlay window; a tap opens the panel. */
public class HandleView extends View {
    private SidebarController controller;
    private final SidebarSettings settings;
    private final WindowManager windowManager;
    private boolean showing;

    public HandleView(Context context) {
        super(context);
        settings = SidebarSettings.getInstance(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setController(SidebarController controller) {
        this.controller = controller;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // handleMargin is the window width and handleHeight its height; FLAG_NOT_FOCUSABLE leaves
        // key input with the app below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(settings.handleMargin, settings.handleHeight,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | PanelView.side(settings);
        lp.y = settings.getHandleStartPixels();
        // Keeps the colour's RGB and takes alpha from handleOpacity scaled from 0-1 to 0-255; for
        // example, 0.5 gives Math.round(127.5)=128, alpha 0x80.
        setBackgroundColor(settings.handleColor & 0xFFFFFF | Math.round(settings.handleOpacity * 255) << 24);
        windowManager.addView(this, lp);
        showing = true;
    }

    public void hide() {
        windowManager.removeView(this);
        showing = false;
    }

    /**
     * Same as hide: the window is removed and showing cleared.
     */
    public void remove() {
        hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift opens the panel; returning true for every event claims the down event, so
        // the up is delivered here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.showPanel();
        }
        return true;
    }
}
