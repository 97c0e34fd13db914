/*
 * Holds fixed grid counts (4 columns, 5 rows, 5 hotseat icons) and pixel sizes converted from dp
 * and sp with the display metrics read once at construction.
 */
package com.welrovan.folder;

import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes of the home screen grid, computed from the screen density. */
public class DeviceProfile {
    public final int numColumns = 4, numRows = 5, numHotseatIcons = 5;
    public final int iconSizePx, iconTextSizePx, iconTopPadding, previewTopOffset, edgeMarginPx;

    DeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Casts truncate: at density 1.5 the 48dp icon is 72px, at 2.625 it is 126px.
        iconSizePx = (int) (48 * dm.density);
        // Text uses scaledDensity so it follows the user's font size setting.
        iconTextSizePx = (int) (12 * dm.scaledDensity);
        iconTopPadding = (int) (8 * dm.density);
        previewTopOffset = (int) (2 * dm.density);
        edgeMarginPx = (int) (8 * dm.density);
    }

    /** The holder returned by LauncherAppState.getGrid(). */
    public static class Grid {
        private final DeviceProfile profile;

        Grid(DeviceProfile profile) {
            this.profile = profile;
        }

        public DeviceProfile getDeviceProfile() {
            return profile;
        }
    }
}
