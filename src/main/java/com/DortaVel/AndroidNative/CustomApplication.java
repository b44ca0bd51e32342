/*
 * Process-wide setup runs once when the application starts. It loads AsyncTask, registers a single
 * Network listener for signal-strength changes, and moves a saved deep link from preferences into
 * the static deepLink field. ForegroundCheckTask runs off the main thread and reports whether this
 * package's process is at foreground importance.
 */
package com.DortaVel.AndroidNative;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

public class CustomApplication extends Application {

    /**
     * Stays empty until onCreate finds a non-empty saved value under DEEPLINK_PREF.
     */
    public static String deepLink = "";
    public static final String DEEPLINK_PREF = "DEEPLINK_PREF";

    static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getApplicationContext().getPackageName();
            // A null or empty package name counts as not in the foreground.
            if(packageName == null || packageName.length() == 0){
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // A process matches only if its name equals the package name and its importance is
                // exactly IMPORTANCE_FOREGROUND; a process that is visible but not foreground
                // yields false.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public CustomApplication() {
        super();
    }

    @Override
    public void onCreate() {
        try {

            // Loads and initializes AsyncTask here, on the main thread, before any
            // ForegroundCheckTask is built; a failure is only printed and startup goes on.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            System.out.println("CustomApplication: " + ignore.getLocalizedMessage());
        }

        try {
            // Only the first Network instance is created and registered; any exception during that
            // setup is printed and startup continues.
            if (Network.instance == null) {
                Network.instance = new Network();
                Network.telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                Network.telephonyManager.listen(Network.instance, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deeplinkURL = SharedPreferencesUtils.loadStringPreference(this, DEEPLINK_PREF);
        // The saved link is copied and then removed, so it reaches deepLink on this start only; a
        // null or empty value leaves deepLink unchanged.
        if(deeplinkURL != null && deeplinkURL.length() > 0)
        {
            CustomApplication.deepLink = deeplinkURL;
            SharedPreferencesUtils.removePreference(this, DEEPLINK_PREF);
        }

        super.onCreate();
    }
}
