package com.DortaVel.AndroidNative;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: does a Unity game's part under Robolectric. It starts the launcher activity (Android
 * starts CustomApplication from the manifest), calls a few plug-in methods as a game script would
 * and prints what comes back. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playAsUnity()
    {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("GetLocale: " + AndroidUtils.GetLocale(activity));

        NotificationUtils.showNotification(activity,
                "{\"title\":\"Your turn\",\"alert\":\"Anna played a card\",\"link\":\"\",\"type\":\"OPEN_APP\"}");
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("notifications shown: " + shadowOf(notificationManager).size());

        Keyboard.ShowKeyboard(activity, 12, "Anna", "Chat", "OnTextChanged", "OnTextFinished");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Keyboard.editText.append(" here");
        Keyboard.CloseKeyboard(activity);
        shadowOf(Looper.getMainLooper()).idle();

        UserConsent.requestConsentInfoUpdate(null, activity);
        System.out.println("consentStatus: " + UserConsent.consentStatus() + ", consentReady: " + UserConsent.consentReady());

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
            System.out.println("to Unity: " + item.msg);
    }
}
