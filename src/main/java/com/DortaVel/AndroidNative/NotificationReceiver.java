/*
 * Hands the notification_data string and index extras of a received broadcast to
 * NotificationUtils.showNotification. getBitmapFromAssets decodes the drawable named app_icon from
 * this package's resources.
 */
package com.DortaVel.AndroidNative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("NotificationUtils", "NotificationReceiver");

        // Intents without notification_data are dropped without showing anything.
        if (!intent.hasExtra("notification_data")) {
            return;
        }

        final String notification_data = intent.getStringExtra("notification_data");
        // A missing index becomes DEFAULT_LOCAL.
        final int index = intent.getIntExtra("index", NotificationUtils.DEFAULT_LOCAL);

        Log.d("NotificationUtils", "NotificationReceiver, got data: " + notification_data + " index: " + index );

        NotificationUtils.showNotification(context, notification_data, false, index);
    }

    public Bitmap getBitmapFromAssets(Context context) {
        // The drawable id is looked up by name at runtime, so the icon must exist as a drawable
        // named app_icon in this package.
        return BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()));
    }
}
