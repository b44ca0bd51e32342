/*
 * Closes, relaunches and starts the app's activities from daemon Timer threads. DestroyAfter and
 * Cancel share the static timer and toCancel flag to close one activity after a delay.
 * ResetInstance finishes an activity and relaunches the package's launcher activity five seconds
 * later. StartInstance launches that launcher activity after half a second. GetActivityName
 * resolves the launcher class through the package manager.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Only the most recent timer is held in timer; DestroyAfter cancels the one before it, so Cancel
 * stops the pending close.
 */
public class DestroyInstance {
    /**
     * Replaced by every DestroyAfter and ResetInstance call, so Cancel acts on whichever of them
     * ran last.
     */
    static Timer timer;
    static boolean toCancel = false;

    public static void DestroyAfter(final long seconds, final Activity toDestroy) {
        TimerTask timerTask = new TimerTask() {


            @Override
            public void run() {
                // toCancel gates the finish, so after Cancel a task already running does
                // nothing. It is cleared first so the finish runs at most once.
                if (toDestroy != null && toCancel) {
                    toCancel = false;
                    toDestroy.finish();
                }
            }


        };
        // Set before the new timer is scheduled so the task sees it as true when it fires; for
        // example, seconds 3 gives a delay of 3000 ms below.
        toCancel = true;
        if (timer != null)
        {
            timer.cancel();
        }
        // A daemon timer, so a pending task does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(timerTask, seconds * 1000);
    }

    public static void Cancel() {
        toCancel = false;
        if (timer != null)
        {
            timer.cancel();
        }
    }

    public static void ResetInstance(final Activity toDestroy) {
        try {
            // The intent is built before finish, so the launcher class is resolved first; if that
            // lookup throws, the exception is printed and the activity is not finished.
            final Intent restartIntent = new Intent(toDestroy, Class.forName(GetActivityName(toDestroy)));


            restartIntent.addFlags(Intent.
                    FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    toDestroy.startActivity(restartIntent);
                }
            };
            // The activity finishes now, and the relaunch fires 5000 ms later on the timer thread.
            toDestroy.finish();
            // Stored in timer, so a later Cancel also stops this pending relaunch.
            timer = new Timer(true);
            timer.schedule(task, 5000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean IsAppRunning(Context context) {
        try {
            ActivityManager mActivityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo foregroundTaskInfo = mActivityManager.getRunningTasks(1).
                    get(0);
            String foregroundTaskPackageName = foregroundTaskInfo.
                    topActivity.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo foregroundAppPackageInfo = pm.getPackageInfo(foregroundTaskPackageName,
                    0);
            foregroundAppPackageInfo.
                    applicationInfo.
                    loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void StartInstance(final Context toLaunch) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Class activity;
                try {
                    activity = Class.forName(GetActivityName(toLaunch));
                    if (activity != null) {
                        Intent intent = new Intent(toLaunch, activity);
                        toLaunch.startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }


            }
        };
        // This timer is not stored, so Cancel does not affect it; if the launcher class cannot be
        // found, the error is printed and nothing starts.
        new Timer(true).schedule(task, 500);
    }

    /**
     * Returns the class name of the component in the package's launch intent; ResetInstance and
     * StartInstance load that name with Class.forName.
     */
    private static String GetActivityName(Context context) {
        String pkgName = context.getPackageName();


        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);

        ComponentName cn = launchIntent.getComponent();
        return cn.getClassName();
    }

}
