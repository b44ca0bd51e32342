/*
 * Stand-in for the consent SDK's UserMessagingPlatform, which no registry serves: it hands out the
 * one consent state of this process, and a form for it is always available at once.
 */
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform
{
    public interface OnConsentFormLoadSuccessListener
    {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener
    {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context)
    {
        if (consentInformation == null || consentInformation.context != context.getApplicationContext())
            consentInformation = new ConsentInformation(context);
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure)
    {
        // Succeeds at once and never calls onFailure, unlike the real SDK, which loads the form
        // and can fail.
        onSuccess.onConsentFormLoadSuccess(new ConsentForm(getConsentInformation(context)));
    }
}
