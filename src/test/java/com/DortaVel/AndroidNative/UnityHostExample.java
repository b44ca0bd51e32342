/*
 * Runs one sequence of plug-in calls and prints the results instead of asserting them, so it shows
 * behaviour without pinning it.
 */
package com.DortaVel.AndroidNative;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

/**
 * The start: does a Unity game's part under Robolectric. It starts the launcher activity (Android
 * starts CustomApplication from the manifest), calls a few plug-in methods as a game script would
 * and prints what comes back. Run it with: mvn -B test -Dtest=UnityHostExample
 */
public class UnityHostExample extends UnityTest
{
    @Test
    public void playAsUnity()
    {
        System.out.println("GetLocale: " + AndroidUtils.GetLocale(activity));

        // With no id the notification goes under DEFAULT_PUSH, so the count printed below is 1.
        NotificationUtils.showNotification(activity,
                "{\"title\":\"Your turn\",\"alert\":\"Anna played a card\",\"link\":\"\",\"type\":\"OPEN_APP\"}");
        System.out.println("notifications shown: " + notifications().size());

        Keyboard.ShowKeyboard(activity, 12, "Anna", "Chat", "OnTextChanged", "OnTextFinished");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The prefill plus this text is 9 characters, under the limit of 12, so nothing is cut.
        Keyboard.editText.append(" here");
        Keyboard.CloseKeyboard(activity);
        idle();

        UserConsent.requestConsentInfoUpdate(null, activity);
        System.out.println("consentStatus: " + UserConsent.consentStatus() + ", consentReady: " + UserConsent.consentReady());

        // Lists every message the plug-in logged to Unity during this test, keyboard reports
        // included.
        for (String message : sentToUnity())
            System.out.println("to Unity: " + message);
    }
}
