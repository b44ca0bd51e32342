/*
 * Trampoline activity for the accept/reject notification. It removes the notification, relaunches
 * the app's main activity with the notification's details, and finishes at once.
 * getDismissPendingIntent packs the notification id, the extras, the launch flags and the target
 * class name into the intent that onCreate later reads back.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OpenerActivity extends Activity
{
    public final static String NOTIFICATION_ID = "NOTIFICATION_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // A missing id yields -1, which cancels nothing posted under a real key.
        notificationManager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));

        String acName = getIntent().getStringExtra("acName");
        // Reuses the flags chosen when the PendingIntent was built. CLEAR_TOP and SINGLE_TOP are
        // the fallback.
        int flags = getIntent().getIntExtra("flags", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String alert = getIntent().getStringExtra("alert");
        String title = getIntent().getStringExtra("title");
        String link = getIntent().getStringExtra("link");
        String type = getIntent().getStringExtra("type");

        try
        {
            Class cl = Class.forName(acName);

            if(cl != null)
            {
                Intent intent = new Intent(this, cl);
                intent.setFlags(flags);
                intent.putExtra("notification", "true");
                intent.putExtra("type", type);
                intent.putExtra("title", title);
                intent.putExtra("alert", alert);
                intent.putExtra("link", link);
                startActivity(intent);
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }

        // Runs even when the class lookup fails, so this activity never stays open.
        finish();
    }
    public static PendingIntent getDismissPendingIntent(
            int id, Context context, Bundle extras, int flags, String activityName
    )
    {
        // NEW_TASK plus CLEAR_TASK lets this start from a notification outside any task.
        // FLAG_CANCEL_CURRENT discards an older PendingIntent with the same id, so its extras are
        // not reused.
        Intent intent = new Intent(context, OpenerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID, id);
        intent.putExtras(extras);
        intent.putExtra("flags", flags);
        intent.putExtra("acName", activityName);

        return PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE
        );
    }
}
