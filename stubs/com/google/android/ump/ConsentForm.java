/*
 * Stand-in for the consent SDK's ConsentForm, which no registry serves: nothing is drawn, and
 * showing the form stands for the user accepting everything at once.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm
{
    public interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation)
    {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed)
    {
        consentInformation.obtain();
        // Runs before show returns; the real SDK waits for the user.
        onDismissed.onConsentFormDismissed(null);
    }
}
