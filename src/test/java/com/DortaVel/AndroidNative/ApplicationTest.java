/*
 * Checks the application-level entry points against the launcher activity that UnityTest starts:
 * CustomApplication.onCreate handing over a stored deep link and registering Network with the
 * telephony service, launch facts read from an activity, typed preference storage and
 * Utils.StringOf formatting. CustomApplication.deepLink and Network.instance are static and
 * outlive a single onCreate, so the first test sets both before calling it, then calls onCreate
 * again to see what a repeat does.
 */
package com.DortaVel.AndroidNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApplicationTest extends UnityTest
{
    @Test
    public void startDeliversTheStoredDeepLinkOnceAndRegistersNetworkOnce()
    {
        CustomApplication application = (CustomApplication) RuntimeEnvironment.getApplication();
        // A stored empty string must leave this earlier value alone, as the assertion after
        // onCreate shows.
        CustomApplication.deepLink = "earlier";
        SharedPreferencesUtils.savePreference(application, CustomApplication.DEEPLINK_PREF, "");
        // Robolectric has already run onCreate for the manifest's application; clearing the
        // instance lets this call register a new listener that the shadow TelephonyManager can
        // report.
        Network.instance = null;
        application.onCreate();
        assertEquals("earlier", CustomApplication.deepLink);
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener held by the telephony service is the very instance kept in Network.
        assertSame(Network.instance, shadowOf(telephonyManager).getListener());
        assertSame(telephonyManager, Network.telephonyManager);

        Network registered = Network.instance;
        // Second run: a non-empty stored link replaces deepLink and is removed from storage, while
        // the Network registration from the first run is kept rather than made again.
        SharedPreferencesUtils.savePreference(application, CustomApplication.DEEPLINK_PREF, "game://table/7");
        application.onCreate();
        assertEquals("game://table/7", CustomApplication.deepLink);
        assertNull(SharedPreferencesUtils.loadPreference(application, CustomApplication.DEEPLINK_PREF));
        assertSame(registered, Network.instance);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void launchInfoGivesCountryDeepLinkAndLauncher()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite/42"));
        UnityPlayerActivity linked = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
        // The fr-rFR qualifier sets the locale, and GetLocale gives its country part.
        assertEquals("FR", AndroidUtils.GetLocale(linked));
        assertEquals("game://invite/42", AndroidUtils.GetURL(linked));
        assertEquals("game://invite/42", NotificationUtils.getActivityDeepLink(linked));
        // A launch without a data URI has no deep link; getApplicationClass still names the
        // launcher class.
        assertNull(NotificationUtils.getActivityDeepLink(activity));
        assertEquals(UnityPlayerActivity.class, NotificationUtils.getApplicationClass(activity));
    }

    @Test
    public void preferencesKeepEachTypeWithDefaultsForMissingKeys()
    {
        // Missing keys read as false, -1 and the empty string, but loadPreference gives null.
        assertFalse(SharedPreferencesUtils.loadBooleanPreference(activity, "sound"));
        assertEquals(-1, SharedPreferencesUtils.loadIntPreference(activity, "level"));
        assertEquals("", SharedPreferencesUtils.loadStringPreference(activity, "name"));
        assertNull(SharedPreferencesUtils.loadPreference(activity, "name"));

        assertTrue(SharedPreferencesUtils.savePreference(activity, "sound", true));
        SharedPreferencesUtils.savePreference(activity, "level", 3);
        SharedPreferencesUtils.savePreference(activity, "name", "Anna");
        SharedPreferencesUtils.savePreference(activity, "score", 5L);
        SharedPreferencesUtils.savePreference(activity, "volume", 0.5f);
        // A double is accepted with true, yet loadPreference reads nothing back for it, unlike the
        // long and float above.
        assertTrue(SharedPreferencesUtils.savePreference(activity, "ratio", 0.5d));
        assertTrue(SharedPreferencesUtils.loadBooleanPreference(activity, "sound"));
        assertEquals(3, SharedPreferencesUtils.loadIntPreference(activity, "level"));
        assertEquals("Anna", SharedPreferencesUtils.loadStringPreference(activity, "name"));
        assertEquals(5L, SharedPreferencesUtils.loadPreference(activity, "score"));
        assertEquals(0.5f, SharedPreferencesUtils.loadPreference(activity, "volume"));
        assertNull(SharedPreferencesUtils.loadPreference(activity, "ratio"));

        assertTrue(SharedPreferencesUtils.removePreference(activity, "name"));
        assertEquals("", SharedPreferencesUtils.loadStringPreference(activity, "name"));
    }

    @Test
    public void stringOfEndsEveryPairWithASeparator()
    {
        // LinkedHashMap keeps insertion order so the expected text is fixed: 3 and Anna give
        // level:3, name:Anna, each pair followed by the separator.
        Map<String, Object> data = new LinkedHashMap<>();
        assertEquals("", Utils.StringOf(data));
        data.put("level", 3);
        data.put("name", "Anna");
        assertEquals("level:3, name:Anna, ", Utils.StringOf(data));
    }
}
