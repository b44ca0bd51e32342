/*
 * Base class for every test here: before each test it builds the launcher activity through its
 * full start-up with setup(), and it gives helpers for the Unity messages, the main looper, the
 * notification manager and message JSON.
 */
package com.DortaVel.AndroidNative;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game's launcher activity the way Android does, as a Unity game's scripts find it, and
 * collects what the plug-in sends to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTest
{
    UnityPlayerActivity activity;

    @Before
    public void launch()
    {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    static List<String> sentToUnity()
    {
        List<String> messages = new ArrayList<>();
        // Each message is a log entry under UnityPlayer.TAG; Robolectric clears ShadowLog between
        // tests, so only this test's messages are listed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
            messages.add(item.msg);
        return messages;
    }

    static void idle()
    {
        // Runs only tasks already due on the paused main looper; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String json(String title, String alert, String link, String type) throws JSONException
    {
        // All four keys are always written, even as empty strings.
        return new JSONObject().put("title", title).put("alert", alert).put("link", link).put("type", type).toString();
    }
}
