/*
 * A UI-less activity cancels the notification whose id its launching intent carries, then closes
 * at once. Its static helpers build that launching intent and wrap it in a PendingIntent that a
 * notification can fire.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ClearerActivity extends Activity {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the extra the id falls back to -1, and cancel is called with that value.
        notificationManager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));
        finish();
    }

    public static Intent getDismissIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, ClearerActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair clears the task this
        // activity opens in before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id travels as an int extra under NOTIFICATION_ID, which onCreate reads back for
        // cancel.
        intent.putExtra(NOTIFICATION_ID, notificationId);
        return intent;
    }

    /**
     * The request code is the notification id, so each notification has its own PendingIntent;
     * FLAG_UPDATE_CURRENT updates the one of a repeated id.
     */
    public static PendingIntent getDismissPendingIntent(int notificationId, Context context) {
        return PendingIntent.getActivity(
                context,
                notificationId,
                getDismissIntent(notificationId, context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
