/*
 * Builds, schedules and cancels local notifications for an app that runs the Unity player. Each
 * notification is passed as a JSON string with title, alert, link and type fields.
 * ScheduleNotification packs the JSON into a broadcast alarm aimed at NotificationReceiver.
 * showNotification parses the JSON, can skip one already recorded in a dot-named file on external
 * storage, records it, and posts a notification whose tap opens the launcher activity, a URL, or
 * accept/reject actions routed through OpenerActivity. The alarm request code and the notification
 * id are the same integer key, and the cancel methods look items up by that key.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils
{
    public static final String TAG = "NotificationUtils";

    /**
     * Gates only the `if (logEnabled)` log calls; ClearNotification and ClearAllNotifications log
     * regardless. Changed through enableLogs.
     */
    public static boolean logEnabled = true;

    public static final int DEFAULT_PUSH = 8888;
    public static final int DEFAULT_LOCAL = 9999;

    /**
     * True when the saved history does not already contain `alert` as a substring.
     * generateNotification passes the whole JSON here, so an identical JSON that was shown before
     * makes this false.
     */
    static boolean CheckDate(Context context, String alert)
    {
        String check = ReadMessage(context);

        return !check.contains(alert);
    }

    public static void ScheduleNotification( Context context, String json, long millisFromNow, int key )
    {
        // Uses one integer both as the PendingIntent request code and as the "index" extra.
        ScheduleNotification(context, json, millisFromNow, key, key);
    }
    /**
     * Stores the JSON in the alarm intent rather than building the notification now, so the
     * notification is built when the broadcast arrives. Scheduling again with the same key
     * replaces the earlier alarm, because the PendingIntent matches and FLAG_UPDATE_CURRENT swaps
     * in the new extras.
     */
    public static void ScheduleNotification( Context context, String json, long millisFromNow, int key, int index )
    {
        Calendar calendar = Calendar.getInstance();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationReceiver.class);

        String title = json, alert = json, link = json, type= Type.NONE.name();

        if (logEnabled) Log.d(TAG, "ScheduleNotification: " + json);

        boolean isJsonValid = true;

        JSONObject jsonData = null;
        try
        {
            jsonData = new JSONObject(json);
            title = jsonData.getString("title");
            alert = jsonData.getString("alert");
            link = jsonData.getString("link");
            type = jsonData.getString("type");

            // getString throws JSONException for a missing key, so reaching this line means all
            // four keys exist. This check adds the rule that title, alert and type must be
            // non-empty. Link may be empty.
            isJsonValid = title != null && alert != null && type != null && title.length() > 0 && alert.length() > 0 && type.length() > 0;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }

        if(!isJsonValid) return;
        if (logEnabled) Log.d(TAG, "ScheduleNotification: parsed");

        // The receiver gets the re-serialised JSON under "notification_data", not the raw input
        // string.
        Bundle bundle = new Bundle();
        bundle.putString("notification_data", jsonData.toString());

        intent.putExtra("index", index);
        intent.putExtras(bundle);

        // FLAG_IMMUTABLE is needed on newer Android versions. FLAG_UPDATE_CURRENT keeps one
        // PendingIntent per key.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, key,
                intent, flags);

        if (logEnabled) Log.d(TAG, String.format("ScheduleNotification: setting alarm %d in %d millis", key, millisFromNow));

        // RTC uses wall-clock time and does not wake the device. For example, millisFromNow 60000
        // fires about one minute after this call, or later if the device is asleep.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis() + millisFromNow, pendingIntent);

        if (logEnabled) Log.d(TAG, "ScheduleNotification: set");
    }

    public static void showNotification(Context context, String json, boolean checkDate, int key)
    {
        generateNotification(context, json, checkDate, key);
    }
    public static void showNotification(Context context, String json, boolean checkDate)
    {
        generateNotification(context, json, checkDate, DEFAULT_PUSH);
    }
    public static void showNotification(Context context, String json)
    {
        generateNotification(context, json, true, DEFAULT_PUSH);
    }

    /**
     * Order matters here. The JSON is parsed first, then the duplicate check runs, then the
     * history is saved, then the target activity is resolved. If the activity class cannot be
     * found after saving, the JSON is still recorded, so a later checkDate call will suppress it.
     */
    private static void generateNotification(Context context, String json, boolean checkDate, int key)
    {
        if (logEnabled) Log.d(TAG, "generateNotification: " + json);

        // These defaults are never used past the catch, because a parse failure returns.
        String title = json, alert = json, link = json, type= Type.NONE.name();

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            title = jsonObject.getString("title");
            alert = jsonObject.getString("alert");
            link = jsonObject.getString("link");
            type = jsonObject.getString("type");

            if (logEnabled) Log.i(TAG, "json ok, type: " + type);
        }
        catch (JSONException e)
        {
            if (logEnabled) Log.e(TAG, "json error");
            e.printStackTrace();
            return;
        }

        long when = System.currentTimeMillis();

        // With checkDate false, the history is not consulted, but the JSON is still appended
        // below.
        boolean ok = true;
        if(checkDate)
            ok = CheckDate(context, json);
        if(!ok) return;

        if (logEnabled) Log.d(TAG, "generateNotification: checkDate Passed");

        SaveMessage(context, json);

        Class cl = null;
        String acName = null;

        // getActivityName reads the launch intent of this package. Any failure leaves acName null,
        // and Class.forName then fails and returns early.
        try
        {
            acName = getActivityName(context);

            if (logEnabled) Log.i(TAG, "activity name " + acName);
        }
        catch (Exception exc)
        {
            if (logEnabled) Log.e(TAG, "exc activityName");
            exc.printStackTrace();
        }

        Intent myIntent = null;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        try
        {
            cl = Class.forName(acName);
            myIntent = new Intent(context, cl);

            if (logEnabled) Log.i(TAG, "CLASS " + cl.toString());
        }
        catch (Exception exc)
        {
            if (logEnabled) Log.e(TAG, "exc class");
            exc.printStackTrace();
            myIntent = new Intent();
        }
        // Without a resolvable launcher class, no notification is posted, even for URL types that
        // would not use it.
        if(cl == null)
        {
            if (logEnabled) Log.e(TAG, "no class");
            return;
        }

        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // Type matches on either the enum name or "1". For example, type "OPEN_URL" or "1"
        // replaces the launcher intent with an ACTION_VIEW intent whose data is the parsed link.
        if (type.equals(Type.OPEN_URL.toString()) || type.equals("1"))
        {
            if (logEnabled) Log.d(TAG, "Open URL intent");

            myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.putExtra("notification", "true");
            myIntent.putExtra("type", type);
            myIntent.putExtra("title", title);
            myIntent.putExtra("alert", alert);
            myIntent.putExtra("link", link);
            myIntent.setData(Uri.parse(link));
        }
        else
        {
            myIntent.putExtra("notification", "true");
            myIntent.putExtra("type", type);
            myIntent.putExtra("title", title);
            myIntent.putExtra("alert", alert);
            myIntent.putExtra("link", link);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // The small icon is looked up by the resource name "small_icon". If getIdentifier finds no
        // such drawable it returns 0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(alert)
                .setSmallIcon(context.getResources().getIdentifier("small_icon", "drawable", context.getPackageName()))
                .setWhen(when)
                .setLargeIcon(getBitmapFromAssets(context))
                .setLights(Color.BLUE, 1, 2)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert));


        // On Android O and later, a notification without a channel is not shown. The channel is
        // created only the first time, so the light and vibration settings here are not reapplied
        // to an existing channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL);
            if(channel == null)
            {
                channel = new NotificationChannel(NOTIFICATION_CHANNEL, NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(NOTIFICATION_CHANNEL);
        }

        // These cases get the default content intent: everything except ACCEPT_REJECT and the type
        // strings "992" to "996". Those listed types get two action buttons instead.
        if(!(type.equals(Type.ACCEPT_REJECT.toString()))
                && !type.equals("992") && !type.equals("993") && !type.equals("994")
                && !type.equals("995") && !type.equals("996"))
        {
            PendingIntent intent = PendingIntent.getActivity(context, key, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(intent);
        }
        else
        {
            // Button labels default to string resources. For these types, link is read as a JSON
            // object whose optional "accept" and "reject" keys override the labels. If link is not
            // JSON, the defaults are kept.
            String acceptString = context.getString(R.string.accept);
            String rejectString = context.getString(R.string.reject);
            try
            {
                JSONObject buttonLabels = new JSONObject(link);
                if(buttonLabels.has("accept"))
                    acceptString = buttonLabels.getString("accept");
                if(buttonLabels.has("reject"))
                    rejectString = buttonLabels.getString("reject");
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }

            // The accept button and the body tap share this PendingIntent. OpenerActivity cancels
            // the notification with this key and then starts acName with the copied extras.
            PendingIntent pendingIntent = OpenerActivity.getDismissPendingIntent(key, context, myIntent.getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, acName);


            // PRIORITY_MAX makes the actionable notification more prominent on versions that use
            // builder priority instead of channels.
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .addAction(R.drawable.ic_action_cancel, rejectString, ClearerActivity.getDismissPendingIntent(key, context));

            builder.addAction(R.drawable.ic_action_accept, acceptString, pendingIntent);

        }

        // For one hard-coded package name, the JSON goes to the Unity object "Sync Manager"
        // instead. A system notification is posted only if that call throws, for example an
        // UnsatisfiedLinkError when the native player is not loaded.
        if(context.getPackageName().equals("com.DortaVel.Scopa"))
        {
            try
            {
                UnityPlayer.UnitySendMessage("Sync Manager", "onPushNotificationsReceived", json);
            }
            catch (UnsatisfiedLinkError ex)
            {
                if (logEnabled) Log.e(TAG, ex.getMessage() + " " + ex.getStackTrace());

                Notification notification = builder.build();
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notificationManager.notify(key, notification);
            }
            catch (Exception ex)
            {
                if (logEnabled) Log.e(TAG, ex.getMessage() + " " + ex.getStackTrace());

                Notification notification = builder.build();
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notificationManager.notify(key, notification);
            }
        }
        else
        {
            // Every other package always posts the notification, with default sound and vibration
            // added.
            Notification notification = builder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            notificationManager.notify(key, notification);
        }
    }


    static boolean IsInvite(int type)
    {
        return type == 2;
    }

    /**
     * Cancels scheduled alarms, not notifications already shown. A null or empty array cancels key
     * 0 only. Each key rebuilds an intent that compares equal to the scheduling intent (extras are
     * ignored in that comparison), so the alarm set with that request code is matched.
     */
    public static void ClearAll(Context context, int[] keys)
    {
        if(keys == null || keys.length == 0)
            keys = new int[]{0};

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationReceiver.class);

        for(int key : keys)
        {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, key,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            am.cancel(pendingIntent);
        }
    }

    /**
     * Removes a posted notification by the same key used in notify. Any exception is printed and
     * swallowed.
     */
    public static void ClearNotification(Context context, int key)
    {
        try
        {
            Log.i(TAG, "Cancel notification " + key);

            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(key);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public static void ClearAllNotifications(Context context)
    {
        try
        {
            Log.i(TAG, "Cancel notifications");

            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Appends one line per shown JSON to a file at the root of external storage, so the history
     * grows without limit. Write errors are printed, not thrown.
     */
    static void SaveMessage(Context context, String message)
    {

        File file = new File(Environment.getExternalStorageDirectory(), ".WWnotification");

        if (!file.exists())
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        try
        {
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(message);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file is missing or a read fails. Otherwise it returns all lines joined
     * with no separator, which is the text CheckDate searches.
     */
    static String ReadMessage(Context context)
    {
        File file = new File(Environment.getExternalStorageDirectory(), ".WWnotification");

        if (!file.exists()) return "";

        FileInputStream is = null;
        try
        {
            is = new FileInputStream(file);

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                stringBuilder.append(line);
            }

            // The stream is closed here and again in finally; the second close covers the
            // exception path.
            is.close();

            return stringBuilder.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
        finally
        {
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
        }


    }

    public static void enableLogs(boolean enable)
    {
        logEnabled = enable;
    }

    /**
     * Used as both the channel id and the user-visible channel name.
     */
    static final String NOTIFICATION_CHANNEL = "burraco_channel";

    public enum Type {NONE, OPEN_APP, OPEN_URL, ACCEPT_REJECT, SPECIAL_IAP}

    /**
     * Decodes the drawable resource named "app_icon", not a file in assets. If decoding fails, the
     * result is null and the notification has no large icon.
     */
    public static Bitmap getBitmapFromAssets(Context context)
    {
        return BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()));
    }

    /**
     * Throws NullPointerException if the package has no launch intent. Callers catch it.
     */
    private static String getActivityName(Context context)
    {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
    }
    /**
     * Returns null only when the class name cannot be loaded. Any other exception from
     * getActivityName propagates.
     */
    public static Class getApplicationClass(Context context)
    {
        try
        {
            return Class.forName(getActivityName(context));
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the data URI of the intent that started the activity, such as a link from an
     * OPEN_URL notification, or null when that intent has no data.
     */
    public static String getActivityDeepLink(Activity activity)
    {
        return activity.getIntent().getDataString();
    }
}
