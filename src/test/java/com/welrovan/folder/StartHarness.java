/*
 * Sets up a phone for a single run and records what it shows. Five launchable apps are registered
 * with the package manager, a gradient is set as the wallpaper, and the weather server is started.
 * The activity named by the start property, the launcher by default, is then built and waited on
 * through idleLoader. Its decor view is drawn over the wallpaper into a PNG under target, and
 * every visible text is printed. installApp and idleLoader are also used by other tests to set up
 * apps and to wait for the launcher's load.
 */
package com.welrovan.folder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ma.widget.yahooweather.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: a phone with a few apps and a wallpaper, the launcher (or -Dstart=<class>) started, its screen saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartHarness {
    /**
     * Package name and label of each app the start test installs, in install order.
     */
    static final String[][] APPS = {{"com.example.mail", "Mail"}, {"com.example.camera", "Camera"},
            {"com.example.music", "Music"}, {"com.example.maps", "Maps"}, {"com.example.notes", "Notes"}};

    /** Installs a launchable app with one main activity <pkg>.Main. */
    static ComponentName installApp(String pkg, String label) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo ai = new ActivityInfo();
        ai.name = pkg + ".Main";
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.exported = true;
        ai.applicationInfo = pi.applicationInfo;
        // Registers the package, the activity and its MAIN/LAUNCHER filter, so a query for
        // launcher activities returns pkg.Main with the given label.
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(ai);
        ComponentName cn = new ComponentName(pkg, ai.name);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
        return cn;
    }

    /** Runs the main looper until the launcher's background load has been bound. */
    static void idleLoader() throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, and stops as soon as
        // Launcher.loaderResult is set. A result left over from an earlier load ends the wait at
        // once. A timeout raises nothing, so callers find out only from their assertions.
        for (int i = 0; i < 500 && Launcher.loaderResult == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the loop runs work that was posted just as the result was set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View v) {
        // Prints each shown TextView with non-empty text, indented by two spaces, walking the
        // children depth-first in child order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        for (String[] a : APPS) {
            installApp(a[0], a[1]);
        }
        Context app = RuntimeEnvironment.getApplication();
        Bitmap wp = Bitmap.createBitmap(720, 640, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        // A vertical gradient that spans the bitmap's full 640-pixel height.
        p.setShader(new LinearGradient(0, 0, 0, 640, 0xFF1A237E, 0xFF00897B, Shader.TileMode.CLAMP));
        new Canvas(wp).drawRect(0, 0, 720, 640, p);
        WallpaperManager.getInstance(app).setBitmap(wp);
        // start also sets the weather.api.base system property to the printed URL before the
        // activity is built.
        System.out.println("weather stand-in at " + WeatherServer.start());
        // Passing -Dstart=<fully qualified class name> picks another activity to build instead of
        // Launcher.
        String name = System.getProperty("start", Launcher.class.getName());
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name)).setup().get();
        idleLoader();
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(shot);
        // The wallpaper is drawn first and the views on top, so the picture shows the wallpaper
        // behind the window's content.
        android.graphics.drawable.Drawable bg = WallpaperManager.getInstance(app).getDrawable();
        bg.setBounds(0, 0, shot.getWidth(), shot.getHeight());
        bg.draw(c);
        root.draw(c);
        // The file is named after the activity's simple class name, for example start-Launcher.png
        // by default; mkdirs creates target when it is missing.
        File out = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(out);
        // PNG is lossless, so the quality value 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        System.out.println("screen saved to " + out.getAbsolutePath() + "\nvisible texts:");
        printTexts(root);
        WeatherServer.stop();
    }
}
