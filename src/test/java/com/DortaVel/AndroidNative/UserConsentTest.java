/*
 * Steps UserConsent through an update, the edit form, a reset and a hand-written purposes string,
 * checking status, type and purpose one after each step, with the listener counting dismissals.
 */
package com.DortaVel.AndroidNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;

public class UserConsentTest extends UnityTest
{
    private int dismissed;

    private final UserConsentListener listener = new UserConsentListener()
    {
        @Override
        public void onFormDismissed()
        {
            dismissed++;
        }

        @Override
        public void onError(String message)
        {
            // Any error the plug-in reports fails the test at once.
            throw new AssertionError(message);
        }
    };

    @Test
    public void consentIsRequiredThenObtainedThroughTheFormAndReset()
    {
        // An update calls onFormDismissed once yet leaves consent required and not obtained, with
        // no purposes stored.
        UserConsent.requestConsentInfoUpdate(listener, activity);
        assertEquals(1, dismissed);
        assertTrue(UserConsent.consentReady());
        assertTrue(UserConsent.consentRequired());
        assertFalse(UserConsent.consentObtained());
        assertEquals("REQUIRED", UserConsent.consentStatus());
        assertEquals("UNKNOWN", UserConsent.consentType());
        assertEquals("", UserConsent.getPurposeConsents(activity));
        assertFalse(UserConsent.getPurposeOne(activity));

        // The edit form obtains personalized consent and stores purposes whose first digit is 1.
        UserConsent.requestEditForm(listener, activity);
        assertEquals(2, dismissed);
        assertTrue(UserConsent.consentObtained());
        assertFalse(UserConsent.consentRequired());
        assertEquals("OBTAINED", UserConsent.consentStatus());
        assertEquals("PERSONALIZED", UserConsent.consentType());
        assertTrue(UserConsent.getPurposeOne(activity));

        UserConsent.resetConsent();
        assertEquals("UNKNOWN", UserConsent.consentStatus());
        assertEquals("", UserConsent.getPurposeConsents(activity));
        // Purpose one follows the first digit of this stored string, whatever else it holds.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", "10111").commit();
        assertTrue(UserConsent.getPurposeOne(activity));
        // A null listener is accepted; the form still obtains consent.
        UserConsent.requestEditForm(null, activity);
        assertTrue(UserConsent.consentObtained());
    }
}
