/*
 * Holds sidebar sizes, colors and user preferences in one lazily created instance. The constructor
 * reads density, nav-bar height and resource dimensions, and converts dp defaults to pixels. It
 * then calls loadPreferences, which reads the default shared preferences and, through
 * loadHandleLayout, picks the handle start and height for the current orientation. The position
 * getters read the screen height from the window manager on every call, so they follow rotation
 * while the cached pixel fields do not.
 */
package com.ma.sidebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ma.sidebar.ui.ThumbnailDrawable;
import com.ma.launcher.setting.data.LauncherSettings;
import com.malauncher.R;

public final class SidebarSettings {
    /**
     * getInstance creates this only while it is null, so every later caller shares fields computed
     * from the first context.
     */
    public static SidebarSettings instance;

    public float density;
    public int transparentColor;
    private WindowManager windowManager;
    private int handleDefaultSize;
    private int smallGap;
    /**
     * -1 means the height has not been read yet; getBottomHandleY returns 0 while it is still -1.
     */
    private int navBarHeight = -1;
    public boolean sidebarEnabled;
    public int handleWideSize;
    public int handleNarrowSize;
    public int handleDefaultPx;
    public int handleStartRelative;  // 手柄起始位置（百分比屏幕高度）
    public int handleHeight;         // 手柄高度（像素）
    public int handleExtra;
    public int handleMargin;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public Drawable thumbnail;

    // 用户偏好设置
    public float animationScale = 1.0f;
    public boolean pendingRefresh;
    public int handleLocation = 1;
    public boolean animateEnabled = true;
    public int handleSizeDp = 60;                          // 默认大小
    public int handleLength = 100;                         // 默认长度
    public int handleThickness = 60;                       // 默认厚度
    public int handleBaseSize = 60;                        // 基础大小
    public int handleTouchSize = 60;                       // 触摸响应大小
    public int handleInset = 8;                            // 内边距
    public int handleSmallBound;                           // 小范围边界
    public int handleLargeBound;                           // 大范围边界

    public boolean handleEnabled = true;
    public int handleColor;
    public float handleOpacity;
    public boolean autoHideHandle;
    public boolean showRamBar = false;

    // 显式私有构造函数，防止外部实例化
    private SidebarSettings(Context context) {
        // 获取导航栏高度
        if (navBarHeight == -1) {
            // The field initializer has just set -1, so this read happens once for each instance.
            navBarHeight = LauncherSettings.getNavBarHeight(context);
        }

        // 初始化密度和窗口管理器
        this.density = context.getResources().getDisplayMetrics().density;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);

        // 初始化颜色和尺寸
        this.transparentColor = context.getResources().getColor(R.color.sidebar_color_transparent);
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.33, 60 dp is
        // 79.8 and becomes 80.
        this.handleDefaultSize = (int) (60.0f * density + 0.5);
        this.smallGap = Math.round(5.0f * density);
        this.sidebarEnabled = true;  // 默认启用
        this.handleWideSize = Math.round(80.0f * density);
        this.handleNarrowSize = Math.round(40.0f * density);
        // These fields are converted in place from their dp defaults, which is correct only
        // because the constructor runs once; at density 2, handleLength 100 becomes 200.
        // handleTouchSize is taken from handleBaseSize, which stays in dp.
        handleLength = Math.round(handleLength * density);
        handleThickness = Math.round(handleThickness * density);
        handleTouchSize = Math.round(handleBaseSize * density);
        this.handleDefaultPx = Math.round(60.0f * density);

        // If a lookup throws, the size not yet read stays 0 and the thumbnail is built with it.
        try {
            this.thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
            this.thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        } catch (Exception e) {
            // 缩略图尺寸配置异常，保留默认值
        }

        this.thumbnail = new ThumbnailDrawable(thumbnailWidth, thumbnailHeight);
        // 加载用户偏好设置
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This runs last because loadHandleLayout needs navBarHeight, handleDefaultSize and
        // windowManager, all set above.
        loadPreferences(context, prefs);
    }

    /**
     * 加载用户偏好设置
     */
    public final void loadPreferences(Context context, SharedPreferences prefs) {
        // 加载各种用户偏好设置
        handleLocation = prefs.getInt("drag_handle_location_new", 1);
        // Each call re-reads every key and recomputes the derived sizes, so the method can run
        // again after the preferences change.
        animateEnabled = prefs.getBoolean("animate", true);
        // The handle size is reset to 60 dp on every load instead of being read from preferences.
        handleSizeDp = 60;
        showRamBar = prefs.getBoolean("show_rambar", false);

        // 加载手柄布局参数
        loadHandleLayout(context, prefs);

        // 计算各种尺寸
        handleSmallBound = Math.round((handleSizeDp + handleInset) * density);
        // Both bounds are the handle size plus one or three insets, in pixels; with the defaults
        // 60 and 8 at density 2, small is 136 and large is 168.
        handleLargeBound = Math.round((handleSizeDp + handleInset * 3) * density);
        // With no saved color, the handle uses the transparent color resource.
        handleColor = prefs.getInt("drag_handle_color", transparentColor);
        // The opacity is stored as a whole percent; the default 30 becomes 0.3f.
        handleOpacity = prefs.getInt("drag_handle_opacity", 30) / 100.0f;
        autoHideHandle = prefs.getBoolean("auto_hide_handle", false);

        // 重置状态标志
        handleEnabled = prefs.getBoolean("drag_handle_enable", false);
        // Every reload clears pendingRefresh and handleExtra.
        pendingRefresh = false;
        handleExtra = 0;

        // 计算其他参数
        handleMargin = Math.round(20.0f * density);
    }

    // 静态单例获取方法
    public static SidebarSettings getInstance(Context context) {
        // Creation is lazy and uses no locking.
        if (instance == null) {
            instance = new SidebarSettings(context);
        }
        return instance;
    }

    // 获取屏幕高度
    public final int getScreenHeight() {
        // The display is queried on each call, so the result reflects the current orientation.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    // 获取屏幕宽度
    public final int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    // 获取应用程序宽度（考虑偏移量）
    public final int getWidthWithOffset(Context context) {
        String setting = LauncherSettings.getSidebarBackgroundMode(context);

        // 检查是否需要应用偏移量
        if (TextUtils.equals(setting, "not full screen")) {
            int offset = context.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
            return getScreenWidth() - offset;
        }
        return getScreenWidth();
    }

    public final int getHandleStartPixels() {
        // Division happens first: on a 1920-px screen, 1920/100 = 19, so a start of 80 gives 1520
        // rather than 1536.
        return (getScreenHeight() / 100) * handleStartRelative;
    }

    public final int heightPercent(int percent) {
        return (getScreenHeight() / 100) * percent;
    }

    public final int getBottomHandleY() {
        return (navBarHeight == -1) ? 0 : navBarHeight - (handleDefaultSize / 2);
    }

    public final int getCenterY() {
        // Top of a default-size handle centred vertically; for a 1920-px screen and a 165-px
        // handle this is 960 - 82 = 878.
        return (getScreenHeight() / 2) - (handleDefaultSize / 2);
    }

    public final int getEdgeY() {
        // Top of a default-size handle centred on the nav bar's top edge; with nav bar 126 this is
        // 1920 - 126 - 82 = 1712.
        return getScreenHeight() - navBarHeight - (handleDefaultSize / 2);
    }

    public final int getHandleEndPixels() {
        return getHandleStartPixels() + handleHeight;
    }

    public final int percentToHeightOffset(int percent, int offset) {
        return heightPercent(percent) + offset;
    }

    public final int getBottomHandleBottom() {
        return getBottomHandleY() + handleDefaultSize;
    }

    public final int getCenterBottom() {
        return getCenterY() + handleDefaultSize;
    }

    public final int getEdgeBottom() {
        return getEdgeY() + handleDefaultSize;
    }

    // 加载手柄位置和高度设置（根据屏幕方向）
    public final void loadHandleLayout(Context context, SharedPreferences prefs) {
        // The default start is the edge position as a percent; continuing the example, 1712 / 19 =
        // 90.
        int defaultPosition = getEdgeY() / (getScreenHeight() / 100);
        boolean isLandscape = context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        boolean isTransposed = context.getResources().getBoolean(
                R.bool.hotseat_transpose_layout_with_orientation);

        // The landscape keys are used only when landscape and the transpose resource are both
        // true. Every other case, including landscape without transpose, uses the portrait keys.
        if (isLandscape && isTransposed) {
            handleStartRelative = prefs.getInt(
                    "handle_pos_start_relative_land",
                    defaultPosition);
            // The saved height defaults to handleDefaultSize pixels.
            handleHeight = prefs.getInt(
                    "handle_height_land",
                    handleDefaultSize);
        } else {
            handleStartRelative = prefs.getInt(
                    "handle_pos_start_relative_port",
                    defaultPosition);
            handleHeight = prefs.getInt(
                    "handle_height_port",
                    handleDefaultSize);
        }
    }
}
