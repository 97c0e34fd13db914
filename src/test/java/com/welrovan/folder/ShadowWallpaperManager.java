/*
 * Replaces WallpaperManager in Robolectric with one shared instance and a single static bitmap.
 * setBitmap stores a copy, and getDrawable hands that copy back, or first creates a plain 640x480
 * fill if none was set. Robolectric calls reset between tests to clear both fields.
 */
package com.welrovan.folder;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/** Host stand-in for the device's wallpaper service (Robolectric's own shadow fails on SDK 35). */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    private static WallpaperManager instance;
    private static Bitmap bitmap;

    @Resetter
    public static void reset() {
        instance = null;
        bitmap = null;
    }

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        if (instance == null) {
            // Calls WallpaperManager's no-argument constructor through reflection; the context
            // passed in is not used.
            instance = ReflectionHelpers.callConstructor(WallpaperManager.class);
        }
        return instance;
    }

    @Implementation
    protected void setBitmap(Bitmap b) {
        // The stored copy is immutable and separate from b, so later drawing into b does not
        // change the wallpaper.
        bitmap = b.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The last bitmap set, else a plain default like a device's default wallpaper. */
    @Implementation
    protected Drawable getDrawable() {
        if (bitmap == null) {
            // The default is created once and kept, so later calls wrap the same bitmap until
            // setBitmap or reset replaces it.
            bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3F51B5);
        }
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }
}
