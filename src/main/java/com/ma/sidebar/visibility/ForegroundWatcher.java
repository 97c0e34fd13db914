/*
 * A background thread that repeats a check every two seconds until stopWatching is called. Each
 * pass finds the top activity of the front task and reports it to a handler. It sends message 1000
 * when that activity belongs to this app's package, and 1001 when it is one of the activities
 * answering the HOME intent. The handler is held weakly, so a pass whose handler has been
 * collected sends nothing, but the loop goes on. The set of home activities is resolved the first
 * time it is needed and reused for the life of the thread.
 */
package com.ma.sidebar.visibility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 定期检查前台 Activity 是否为本应用或桌面的线程
 */

public final class ForegroundWatcher extends Thread {
    int tickCount;
    private Context context;
    private Set<ComponentName> homeActivities;
    /**
     * Cleared by stopWatching; the loop checks it before each pass and again before sending a
     * message.
     */
    private boolean running;
    /**
     * Held weakly so this thread does not keep the handler alive; if it has been collected, the
     * pass is skipped.
     */
    private WeakReference<Handler> handlerRef;

    public ForegroundWatcher(Context context, Handler handler) {
        this.context = context;
        running = true;
        handlerRef = new WeakReference<Handler>(handler);
    }

    public final void stopWatching() {
        running = false;
    }

    @Override
    public final void run() {
        // Keeps polling off the UI's share of CPU.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        PackageManager packageManager = context.getPackageManager();

        while (running) {
            if (!running) return;

            tickCount = tickCount + 1;

            Handler handler = handlerRef.get();

            if (handler != null) {
                ComponentName topActivity = getTopActivity(this.context);

                // Checking running again here drops the result if a stop came during the lookup.
                if (topActivity != null && running) {
                    if (context.getPackageName().equals(topActivity.getPackageName())) {
                        handler.sendEmptyMessage(1000);
                    } else {
                        // Home activities are queried only once. If the query throws, the set
                        // keeps whatever was added before the error, possibly nothing, and is
                        // never retried.
                        if (homeActivities == null) {
                            try {
                                homeActivities = new HashSet<ComponentName>(32);

                                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                                homeIntent.addCategory(Intent.CATEGORY_HOME);

                                List<ResolveInfo> activities = packageManager.queryIntentActivities(homeIntent, 0);

                                if (activities != null) {
                                    for (ResolveInfo resolveInfo : activities) {
                                        ComponentName component = new ComponentName(
                                                resolveInfo.activityInfo.packageName,
                                                resolveInfo.activityInfo.name);
                                        homeActivities.add(component);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        // A top activity from neither this package nor a home app produces no
                        // message.
                        if (homeActivities != null && homeActivities.contains(topActivity)) {
                            handler.sendEmptyMessage(1001);
                        }
                    }
                }
            }

            try {
                // An interrupt only prints the stack trace; the loop continues while running stays
                // true.
                sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }

    /**
     * Asks for just one running task. A null or empty list, or any exception, gives null, and the
     * loop then sends nothing for that pass.
     */
    private static ComponentName getTopActivity(Context context) {
        ComponentName topActivity = null;
        Context appContext = context.getApplicationContext();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
                topActivity = taskInfo.topActivity;
            }
        } catch (Exception e) {
            topActivity = null;
        }

        return topActivity;
    }
}
