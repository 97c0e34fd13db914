/*
 * Shows a memory-use bar for the game folder. boost records the bar's current value as the start
 * and kills the background processes of every other package. It then reads memory again, stores
 * the used percentage as the target, and posts message 0 to its ProgressbarHandler. onDraw fills a
 * faint track, then a green share of the width set by currentProgress.
 */
package com.welrovan.folder;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

/** The game folder's memory bar: a boost frees background apps, then the bar counts down and up to the used share. */
public class FolderProgressbar extends View {
    int currentProgress, targetProgress, progress;
    TextView statusView;
    String availableMemory;
    Handler handler = new ProgressbarHandler(this);
    private final Paint paint = new Paint();

    FolderProgressbar(Context context) {
        super(context);
    }

    void boost() {
        Context c = getContext();
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        currentProgress = progress;
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            for (String pkg : p.pkgList) {
                if (!pkg.equals(c.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // The used share in percent: with 4 GB total and 1 GB free, 100 * 3 / 4 = 75. Multiplying
        // before dividing keeps integer precision, and Math.max avoids a zero divisor.
        targetProgress = (int) (100 * (mi.totalMem - mi.availMem) / Math.max(1, mi.totalMem));
        availableMemory = Formatter.formatShortFileSize(c, mi.availMem);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x40FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF4CAF50);
        // A currentProgress of 75 fills three quarters of the width.
        canvas.drawRect(0, 0, getWidth() * currentProgress / 100f, getHeight(), paint);
    }
}
