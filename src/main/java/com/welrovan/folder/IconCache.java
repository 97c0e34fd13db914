/*
 * Resolves titles and icon bitmaps through the PackageManager and keeps each result in a
 * per-component map, so later calls reuse it without querying again. A shared default icon is
 * built lazily and returned for intents with no component or components that do not resolve. The
 * synchronized getters guard both maps and the lazy default.
 */
package com.welrovan.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/** Labels and icons of activities from the PackageManager, cached per component. */
public class IconCache {
    private final Context context;
    private final PackageManager pm;
    private final HashMap<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>();
    private final HashMap<ComponentName, String> titles = new HashMap<ComponentName, String>();
    private Bitmap defaultIcon;

    public IconCache(Context context) {
        this.context = context;
        pm = context.getPackageManager();
    }

    public synchronized String getTitle(ComponentName cn) {
        String t = titles.get(cn);
        if (t == null) {
            ResolveInfo ri = pm.resolveActivity(new Intent().setComponent(cn), 0);
            // An unresolvable component is titled with its package name, and that fallback is
            // cached as well, so it is not retried.
            t = ri == null ? cn.getPackageName() : String.valueOf(ri.loadLabel(pm));
            titles.put(cn, t);
        }
        return t;
    }

    public synchronized Bitmap getIcon(Intent intent) {
        // Only the component is the cache key, so two intents for the same component with
        // different extras share one bitmap.
        ComponentName cn = intent == null ? null : intent.getComponent();
        if (cn == null) {
            return getDefaultIcon();
        }
        Bitmap b = icons.get(cn);
        if (b == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            // A failed resolve caches the default icon under the component, so that component
            // keeps the default for the life of this cache.
            b = ri == null ? getDefaultIcon() : IconUtils.createIconBitmap(getFullResIcon(ri.activityInfo), context);
            icons.put(cn, b);
        }
        return b;
    }

    public Drawable getFullResIcon(ActivityInfo info) {
        Drawable d = info.loadIcon(pm);
        // Falls back to the platform's generic app icon when the activity yields none.
        return d != null ? d : context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
    }

    private Bitmap getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = IconUtils.createIconBitmap(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon), context);
        }
        return defaultIcon;
    }
}
