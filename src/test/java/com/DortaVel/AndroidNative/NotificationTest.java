/*
 * Drives NotificationUtils, NotificationData and the ClearerActivity and OpenerActivity pair
 * through Robolectric's shadow notification and alarm managers. Each message is JSON with title,
 * alert, link and type; the type picks the tap intent and the buttons, and the id argument picks
 * the slot that notifications().getNotification reads. Intents held in PendingIntents are
 * unwrapped with intentOf, and scheduled alarms are fired by sending their PendingIntent and then
 * idling the main looper.
 */
package com.DortaVel.AndroidNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class NotificationTest extends UnityTest
{
    /**
     * Flags every tap that opens the game carries, both straight from a notification and through
     * OpenerActivity.
     */
    private static final int TAP_FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    private static Intent intentOf(PendingIntent pendingIntent)
    {
        // A PendingIntent does not expose its intent, so the shadow's saved copy is read to check
        // component, flags and extras.
        return shadowOf(pendingIntent).getSavedIntent();
    }

    private String titleOf(int key)
    {
        return notifications().getNotification(key).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void showNotificationOpensTheLauncherWithTheMessage() throws Exception
    {
        // Without an id argument the notification goes under DEFAULT_PUSH.
        NotificationUtils.showNotification(activity, json("Your turn", "Anna played", "game://table/1", "OPEN_APP"));

        Notification notification = notifications().getNotification(NotificationUtils.DEFAULT_PUSH);
        assertEquals("Your turn", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Anna played", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.actions);
        Intent tap = intentOf(notification.contentIntent);
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        // Flags are compared whole, so any extra flag on the tap intent would fail this.
        assertEquals(TAP_FLAGS, tap.getFlags());
        // The marker extra is the string true, not a boolean.
        assertEquals("true", tap.getStringExtra("notification"));
        assertEquals("OPEN_APP", tap.getStringExtra("type"));
        assertEquals("game://table/1", tap.getStringExtra("link"));
    }

    @Test
    public void eachTypeGetsItsOwnTapAndButtons() throws Exception
    {
        for (String type : new String[]{"OPEN_URL", "1"})
        {
            // Both types share id 30, so the second replaces the first; each must open the link as
            // an ACTION_VIEW intent.
            NotificationUtils.showNotification(activity, json("News " + type, "Read it", "game://news", type), false, 30);
            Intent tap = intentOf(notifications().getNotification(30).contentIntent);
            assertEquals(Intent.ACTION_VIEW, tap.getAction());
            assertEquals("game://news", tap.getDataString());
        }

        String[] buttonTypes = {"ACCEPT_REJECT", "992", "993", "994", "995", "996"};
        for (int i = 0; i < buttonTypes.length; i++)
        {
            // Only ACCEPT_REJECT gets custom labels, passed as JSON in the link field; the
            // numbered types with an empty link fall back to Reject and Accept.
            String labels = i == 0 ? "{\"accept\":\"Play\",\"reject\":\"Later\"}" : "";
            NotificationUtils.showNotification(activity, json("Invite " + i, "Join?", labels, buttonTypes[i]), false, 40 + i);
            Notification notification = notifications().getNotification(40 + i);
            assertEquals(i == 0 ? "Later" : "Reject", notification.actions[0].title);
            assertEquals(i == 0 ? "Play" : "Accept", notification.actions[1].title);
            // The reject button, first, goes to ClearerActivity; the accept button, second, reuses
            // the content intent, which goes to OpenerActivity.
            assertEquals(ClearerActivity.class.getName(), intentOf(notification.actions[0].actionIntent).getComponent().getClassName());
            assertEquals(OpenerActivity.class.getName(), intentOf(notification.contentIntent).getComponent().getClassName());
            assertSame(notification.contentIntent, notification.actions[1].actionIntent);
        }

        NotificationUtils.showNotification(activity, json("First", "a", "", "OPEN_APP"), false, 61);
        NotificationUtils.showNotification(activity, json("Second", "b", "", "OPEN_APP"), false, 62);
        // Each notification's intent keeps its own title, so posting 62 did not rewrite the extras
        // of 61's intent.
        assertEquals("First", intentOf(notifications().getNotification(61).contentIntent).getStringExtra("title"));
        assertEquals("Second", intentOf(notifications().getNotification(62).contentIntent).getStringExtra("title"));
    }

    @Test
    public void brokenOrRepeatedMessagesAreNotShownAndLogsCanBeSwitchedOff() throws Exception
    {
        // Neither text that is not JSON nor JSON without a link key is shown; an empty link
        // elsewhere is accepted.
        NotificationUtils.showNotification(activity, "not json", false, 50);
        NotificationUtils.showNotification(activity, "{\"title\":\"t\",\"alert\":\"a\",\"type\":\"OPEN_APP\"}", false, 51);
        assertEquals(0, notifications().size());

        String bonus = json("Daily bonus", "Collect it", "", "OPEN_APP");
        NotificationUtils.showNotification(activity, bonus, false, 52);
        // The same message sent again with the flag true is not posted under id 53.
        NotificationUtils.showNotification(activity, bonus, true, 53);
        assertNotNull(notifications().getNotification(52));
        assertNull(notifications().getNotification(53));

        ShadowLog.clear();
        NotificationUtils.enableLogs(false);
        // enableLogs is static, so the finally block turns logging back on even if an assertion
        // fails, keeping later tests logging.
        try
        {
            NotificationUtils.showNotification(activity, json("Quiet", "a", "", "OPEN_APP"), false, 54);
            assertTrue(ShadowLog.getLogsForTag(NotificationUtils.TAG).isEmpty());
        }
        finally
        {
            NotificationUtils.enableLogs(true);
        }
        // Logging off only silences the tag; the notification is still posted.
        assertNotNull(notifications().getNotification(54));
        NotificationUtils.showNotification(activity, json("Loud", "a", "", "OPEN_APP"), false, 55);
        assertFalse(ShadowLog.getLogsForTag(NotificationUtils.TAG).isEmpty());
    }

    @Test
    public void forTheScopaPackageTheMessageGoesToUnityInstead() throws Exception
    {
        final String scopa = "com.DortaVel.Scopa";
        ComponentName launcher = new ComponentName(scopa, UnityPlayerActivity.class.getName());
        // Gives the Scopa package a MAIN/LAUNCHER activity in Robolectric's package manager; the
        // wrapper below changes only getPackageName.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Context game = new ContextWrapper(activity)
        {
            @Override
            public String getPackageName()
            {
                return scopa;
            }
        };

        String message = json("Scopa!", "You won", "", "OPEN_APP");
        NotificationUtils.showNotification(game, message, false, 70);
        // For this package the raw JSON goes to Sync Manager's onPushNotificationsReceived instead
        // of being posted.
        assertEquals(Collections.singletonList("Sync Manager.onPushNotificationsReceived(" + message + ")"), sentToUnity());
        assertEquals(0, notifications().size());
    }

    @Test
    public void scheduledNotificationShowsUnderItsIndexWhenTheAlarmFires() throws Exception
    {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        // 60000 is the delay in ms and 7 the id the notification is later shown under.
        NotificationUtils.ScheduleNotification(activity, json("Come back", "Your table waits", "", "OPEN_APP"), 60000, 5, 7);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The trigger is an RTC wall-clock time: the call time plus 60000, bounded by the clock
        // read before and after scheduling.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // Sending the alarm's PendingIntent stands for the alarm firing; the idle lets the queued
        // work run and post the notification.
        alarm.operation.send();
        idle();
        assertEquals("Come back", titleOf(7));
    }

    @Test
    public void schedulingAgainReplacesClearAllCancelsAndIncompleteMessagesAreRefused() throws Exception
    {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationUtils.ScheduleNotification(activity, json("Old", "a", "", "OPEN_APP"), 1000, 5);
        // Scheduling with the same key 5 replaces the alarm rather than adding one, and the
        // four-argument form shows it under that same 5.
        NotificationUtils.ScheduleNotification(activity, json("New", "a", "", "OPEN_APP"), 1000, 5);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // getNextScheduledAlarm removes the alarm from the shadow's list, so only the alarm with
        // key 0 is left below.
        alarms.getNextScheduledAlarm().operation.send();
        idle();
        assertEquals("New", titleOf(5));

        NotificationUtils.ScheduleNotification(activity, json("Zero", "a", "", "OPEN_APP"), 1000, 0);
        // Listing key 5 leaves the key-0 alarm scheduled; null cancels every alarm, including key
        // 0.
        NotificationUtils.ClearAll(activity, new int[]{5});
        assertEquals(1, alarms.getScheduledAlarms().size());
        NotificationUtils.ClearAll(activity, null);
        assertNull(alarms.getNextScheduledAlarm());

        // Missing link key, empty title, empty alert and empty type are each refused; only link
        // may be empty.
        String[] incomplete = {"{\"title\":\"t\",\"alert\":\"a\",\"type\":\"OPEN_APP\"}", json("", "a", "", "OPEN_APP"),
                json("t", "", "", "OPEN_APP"), json("t", "a", "", "")};
        for (String message : incomplete)
            NotificationUtils.ScheduleNotification(activity, message, 1000, 9);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void acceptOpensTheGameWithItsNotificationAndRejectOnlyClearsIt() throws Exception
    {
        NotificationUtils.showNotification(activity, json("Invite from Anna", "Join?", "", "ACCEPT_REJECT"), false, 11);
        NotificationUtils.showNotification(activity, json("Invite from Luca", "Join?", "", "ACCEPT_REJECT"), false, 12);
        Notification first = notifications().getNotification(11);
        Notification second = notifications().getNotification(12);

        // Building the activity from the reject button's intent finishes it at once and clears
        // only notification 11.
        Activity clearer = Robolectric.buildActivity(ClearerActivity.class, intentOf(first.actions[0].actionIntent)).create().get();
        assertTrue(clearer.isFinishing());
        assertNull(notifications().getNotification(11));
        assertNotNull(notifications().getNotification(12));

        // Accept finishes OpenerActivity, leaves no notification and starts the game with the tap
        // flags and 12's own extras.
        Activity opener = Robolectric.buildActivity(OpenerActivity.class, intentOf(second.actions[1].actionIntent)).create().get();
        assertTrue(opener.isFinishing());
        assertEquals(0, notifications().size());
        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TAP_FLAGS, started.getFlags());
        assertEquals("true", started.getStringExtra("notification"));
        assertEquals("Invite from Luca", started.getStringExtra("title"));
    }

    @Test
    public void openedFromANotificationGivesTheExtrasPresent() throws Exception
    {
        String message = json("Rematch", "Luca wants a rematch", "game://table/2", "OPEN_APP");
        NotificationUtils.showNotification(activity, message, false, 80);
        Activity opened = Robolectric.buildActivity(UnityPlayerActivity.class,
                intentOf(notifications().getNotification(80).contentIntent)).setup().get();
        assertTrue(NotificationData.WasOpenedFromNotification(opened));
        JSONObject data = new JSONObject(NotificationData.NotificationData(opened));
        // Exactly the four message keys come back, each equal to the value sent.
        assertEquals(4, data.length());
        for (String key : new String[]{"title", "alert", "link", "type"})
            assertEquals(new JSONObject(message).getString(key), data.getString(key));

        // Extras that were never set are left out of the JSON rather than written as empty.
        Activity partly = Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent().putExtra("notification", "true").putExtra("type", "OPEN_APP")).setup().get();
        assertEquals("{\"type\":\"OPEN_APP\"}", NotificationData.NotificationData(partly));
        // A plain launch is not from a notification and gives null data.
        assertFalse(NotificationData.WasOpenedFromNotification(activity));
        assertNull(NotificationData.NotificationData(activity));
    }

    @Test
    public void clearNotificationClearsOnlyItsKeyAndClearAllNotificationsTheRest() throws Exception
    {
        NotificationUtils.showNotification(activity, json("One", "a", "", "OPEN_APP"), false, 21);
        NotificationUtils.showNotification(activity, json("Two", "b", "", "OPEN_APP"), false, 22);
        // Only the given id is cleared; ClearAllNotifications then removes what is left.
        NotificationUtils.ClearNotification(activity, 21);
        assertNull(notifications().getNotification(21));
        assertNotNull(notifications().getNotification(22));
        NotificationUtils.ClearAllNotifications(activity);
        assertEquals(0, notifications().size());
    }
}
