/*
 * Builds a vertical overlay panel in code: a RAM line, a 0-255 brightness bar and a column of app
 * items. setShowing adds the window on first show, refreshes the content and slides it in from the
 * handle's side; hiding only sets it GONE. refresh rebuilds the items each time from the stored
 * favourite list, then adds Google Now when installed and enabled, and the add item last. Closing
 * always goes through the controller's hidePanel.
 */
package com.ma.sidebar.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.util.AppListUtil;
import com.ma.sidebar.SidebarController;
import com.ma.sidebar.SidebarSettings;
import com.malauncher.R;

/**
 * The sidebar panel, an overlay window: RAM line, brightness bar, favourite apps and an add button.
 * Back, a tap on its background or outside it closes it.
 */
public class PanelView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Must be set before any close, since close calls it directly.
     */
    private SidebarController controller;
    private final SidebarSettings settings;
    private final WindowManager windowManager;
    private boolean added;
    private final TextView ramText;
    private final LinearLayout items;

    public PanelView(Context context) {
        super(context);
        settings = SidebarSettings.getInstance(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setOrientation(VERTICAL);
        ramText = new TextView(context);
        ramText.setTextColor(Color.WHITE);
        addView(ramText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(context);
        // The 0-255 range matches the system brightness value read next, which falls back to 128
        // when unset.
        bar.setMax(255);
        bar.setProgress(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128));
        bar.setOnSeekBarChangeListener(this);
        // The bar is three thumbnails wide.
        addView(bar, new LayoutParams(settings.thumbnailWidth * 3, LayoutParams.WRAP_CONTENT));
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * handleLocation 0 means left and any other value right; HandleView uses this too, so the
     * strip and the panel share a side.
     */
    static int side(SidebarSettings settings) {
        return settings.handleLocation == 0 ? Gravity.LEFT : Gravity.RIGHT;
    }

    /** Panel colour of the stored background mode. */
    public static int getModeColor(Context context) {
        // Only the exact string "not full screen" picks that colour; any other mode, null
        // included, gives the full-screen colour.
        return context.getResources().getColor(TextUtils.equals(LauncherSettings.getSidebarBackgroundMode(context),
                "not full screen") ? R.color.sidebar_background_color_not_full_screen
                : R.color.sidebar_background_color_full_screen);
    }

    public void setController(SidebarController controller) {
        this.controller = controller;
    }

    public void setShowing(boolean show) {
        if (show) {
            int width = settings.getWidthWithOffset(getContext());
            // The window is added once and later shows only refresh and toggle visibility; remove
            // clears added, so the next show adds it again.
            if (!added) {
                // FLAG_NOT_TOUCH_MODAL lets touches outside reach the app beneath, while
                // FLAG_WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE, which
                // onTouchEvent uses to close.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
                lp.gravity = side(settings);
                windowManager.addView(this, lp);
                added = true;
            }
            // Content is rebuilt before the panel becomes visible.
            refresh();
            if (settings.animateEnabled) {
                // Starts one panel width off-screen toward its edge, then animates to 0; for
                // example, width 300 on the right starts at translationX 300.
                setTranslationX(side(settings) == Gravity.LEFT ? -width : width);
                animate().translationX(0);
            }
        }
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isAdded() {
        return added;
    }

    public void remove() {
        windowManager.removeView(this);
        added = false;
    }

    public void refresh() {
        Context context = getContext();
        setGravity(Gravity.TOP | side(settings));
        // The mode colour's own alpha is replaced by the stored percent scaled with integer math;
        // for example, 50 gives 50*255/100=127, alpha 0x7F.
        setBackgroundColor(getModeColor(context) & 0xFFFFFF
                | LauncherSettings.getSidebarBackgroundAlpha(context) * 255 / 100 << 24);
        ramText.setVisibility(settings.showRamBar ? VISIBLE : GONE);
        if (settings.showRamBar) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            // Shifting by 20 turns bytes into mebibytes; for example, 2147483648 bytes gives 2048.
            updateText(context.getString(R.string.sidebar_ram, info.availMem >> 20, info.totalMem >> 20));
        }
        // Clears old items so repeated refreshes do not stack them.
        items.removeAllViews();
        PackageManager pm = context.getPackageManager();
        // Favourites whose activity is no longer found are skipped quietly.
        for (ComponentName component : AppListUtil.parseAppList(LauncherSettings.getSidebarFavoriteApps(context))) {
            try {
                ActivityInfo info = pm.getActivityInfo(component, 0);
                addItem(info.loadLabel(pm), info.loadIcon(pm), component);
            } catch (PackageManager.NameNotFoundException e) {
                // no longer installed
            }
        }
        // Added only when the Google app has a launch intent and the setting is on.
        Intent now = pm.getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
        if (now != null && LauncherSettings.isSidebarGoogleNowEnabled(context)) {
            addItem(context.getString(R.string.sidebar_google_now_entry), now.resolveActivityInfo(pm, 0).loadIcon(pm),
                    now.getComponent());
        }
        // The add item carries a null component, and onClick tells it apart by that null tag.
        addItem(context.getString(R.string.sidebar_add), settings.thumbnail, null);
    }

    private void addItem(CharSequence label, Drawable icon, ComponentName component) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        // setCompoundDrawables draws with the drawable's bounds, so each icon is sized to the
        // thumbnail here and placed above the label.
        icon.setBounds(0, 0, settings.thumbnailWidth, settings.thumbnailHeight);
        item.setCompoundDrawables(null, icon, null, null);
        item.setTag(component);
        item.setOnClickListener(this);
        items.addView(item);
    }

    public void updateText(String text) {
        ramText.setText(text);
    }

    void close() {
        controller.hidePanel();
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        // A null tag marks the add item, which broadcasts the current favourite string. Otherwise
        // the stored component starts in a new task, which a non-activity context needs.
        if (view.getTag() == null) {
            context.sendBroadcast(new Intent("com.ma.launcher.ACTION_TOUCHER_ADD_FAVORITE_APPS").putExtra(
                    "extra_toucher_add_favorite_apps_strings", LauncherSettings.getSidebarFavoriteApps(context)));
        } else {
            context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent((ComponentName) view.getTag()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // The panel closes after any item.
        close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A lift on the panel's background or a touch outside it closes the panel; the items
        // consume their own taps through their click listeners.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            close();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up so nothing else receives it; the panel closes only
        // on up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void sendBrightness(String action, int progress) {
        getContext().sendBroadcast(new Intent(action).putExtra("extra_change_brightness_progress", progress));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags are sent, so programmatic progress changes are skipped.
        if (fromUser) {
            sendBrightness("com.ma.launcher.ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS", progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Live drags use the UPDATA action, and the release sends the final 0-255 value under the
        // CHANGE action.
        sendBrightness("com.ma.launcher.ACTION_TOUCHER_CHANGE_BRIGHTNESS", bar.getProgress());
    }
}
