/*
 * Wraps the User Messaging Platform consent SDK behind static methods for the game side. A request
 * method must run first, because it fetches ConsentInformation into a shared static field that
 * every status getter dereferences. The update callback then loads the form. In edit mode the form
 * is shown and reloaded on dismissal; otherwise the listener is told at once. consentInfoReady
 * tracks whether a form has been loaded since the latest request.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class UserConsent {

    private static ConsentInformation consentInformation;
    private static ConsentForm consentForm;
    /**
     * Reset to false at the start of each request and set true only in loadForm's success
     * callback. If no form is available, it stays false even though the flow completed.
     */
    private static Boolean consentInfoReady = false;
    public static void resetConsent()
    {
        // Throws NullPointerException if called before a request has created consentInformation.
        // The same holds for each status getter below.
        consentInformation.reset();
    }

    public static boolean consentReady()
    {
        return consentInfoReady;
    }

    public static boolean consentRequired()
    {
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
    }

    public static boolean consentObtained()
    {
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
    }

    public static String consentStatus() {
        // Uses underscored names here, unlike logConsentStatus. UNKNOWN falls through to the
        // default.
        switch(consentInformation.getConsentStatus())
        {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NOT_REQUIRED";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "REQUIRED";
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "OBTAINED";
            default:
                return "UNKNOWN";
        }
    }

    public static String consentType() {
        // Maps the raw consent type code. For example, 1 gives "NON PERSONALIZED", and any code
        // outside 0 to 2 gives "EMPTY".
        switch(consentInformation.getConsentType())
        {
            case 1:
                return "NON PERSONALIZED";
            case 2:
                return "PERSONALIZED";
            case 0:
                return "UNKNOWN";
            default:
                return "EMPTY";
        }
    }

    /**
     * Refreshes consent status, then loads the form without showing it. The listener gets
     * onFormDismissed when the form loads or none is available, and onError when either step
     * fails.
     */
    public static void requestConsentInfoUpdate(final UserConsentListener onDismiss, Activity context)
    {
        consentInfoReady = false;

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        Log.v("Unity", "[UserMessagingPlatform] STARTING CONSENT REQUEST");
        // Logging the status right after fetching shows the cached value from before this update
        // completes.
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        Log.v("Unity", "[UserMessagingPlatform] CONSENT STATUS: " + logConsentStatus());
        consentInformation.requestConsentInfoUpdate(context, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        Log.v("Unity", "[UserMessagingPlatform] CONSENT REQUEST SUCCESS");
                        // Loading, not showing, only caches the form and marks consentInfoReady.
                        // The SDK's own required-consent display is not triggered here.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm(false, onDismiss, context);
                        }
                        else
                        {
                            if(onDismiss != null)
                                onDismiss.onFormDismissed();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.v("Unity", "[UserMessagingPlatform] CONSENT REQUEST ERROR CODE: " + formError.getErrorCode());
                        Log.e("Unity", "[UserMessagingPlatform] CONSENT REQUEST ERROR: " + formError.getMessage());
                        if(onDismiss != null)
                            onDismiss.onError(formError.getMessage());
                    }
                });
    }

    /**
     * Same as requestConsentInfoUpdate, except an available form is shown. The listener hears back
     * only after the user dismisses the form and it reloads, or when no form is available.
     */
    public static void requestEditForm(final UserConsentListener onDismiss, Activity context)
    {
        consentInfoReady = false;

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();
        Log.v("Unity", "[UserMessagingPlatform] STARTING CONSENT REQUEST");
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        Log.v("Unity", "[UserMessagingPlatform] CONSENT STATUS :" + logConsentStatus());
        consentInformation.requestConsentInfoUpdate(context, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        Log.v("Unity", "[UserMessagingPlatform] CONSENT REQUEST SUCCESS");
                        if (consentInformation.isConsentFormAvailable())
                        {
                            loadForm(true, onDismiss, context);
                        }
                        else
                        {
                            if(onDismiss != null)
                                onDismiss.onFormDismissed();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.v("Unity", "[UserMessagingPlatform] CONSENT REQUEST ERROR CODE: " + formError.getErrorCode());
                        Log.e("Unity", "[UserMessagingPlatform] CONSENT REQUEST ERROR: " + formError.getMessage());
                        if(onDismiss != null)
                            onDismiss.onError(formError.getMessage());
                    }
                });
    }

    /**
     * True when the stored string's first digit, purpose one, is 1; an empty string gives false.
     */
    public static boolean getPurposeOne(Activity context)
    {
        return getPurposeConsents(context).startsWith("1");
    }
    public static String getPurposeConsents(Activity context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Reads the TCF purpose-consent string that the consent SDK writes to default preferences,
        // one 0/1 character per purpose. It is "" before any consent is stored.
        String purposeString = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        Log.v("[UserMessagingPlatform]", "PURPOSE STRING: " + purposeString);

        return purposeString;
    }

    /**
     * With edit true, the call chain is: show the form, then on dismissal call loadForm(false),
     * which reloads and then calls onFormDismissed. That yields exactly one listener callback per
     * edit. The FormError passed to onConsentFormDismissed is ignored.
     */
    private static void loadForm(boolean edit, final UserConsentListener onDismiss, Activity context)
    {
        // Loads a consent form.
            UserMessagingPlatform.loadConsentForm(
                    context,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm)
                        {
                            Log.v("Unity", "[UserMessagingPlatform] FORM LOADED");
                            // Keeps the most recently loaded form in the static field. Each
                            // successful load overwrites it.
                            UserConsent.consentForm = consentForm;
                            consentInfoReady = true;
                            if(edit)
                            {
                                Log.v("Unity", "[UserMessagingPlatform] FORM SHOW");
                                consentForm.show(
                                        context,
                                        new ConsentForm.OnConsentFormDismissedListener() {
                                            @Override
                                            public void onConsentFormDismissed(FormError formError) {
                                                // Handle dismissal by reloading form.
                                                loadForm(false, onDismiss, context);
                                            }
                                        }
                                );
                            }
                            else
                            {
                                if(onDismiss != null)
                                    onDismiss.onFormDismissed();
                            }
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError)
                        {
                            // Handle the error.
                            Log.e("Unity", "[UserMessagingPlatform] CONSENT REQUEST ERROR: " + formError.getMessage());
                            if(onDismiss != null)
                                onDismiss.onError(formError.getMessage());
                        }
                    }
            );
    }


    /**
     * Formats status for log lines only. Unlike consentStatus, it handles UNKNOWN explicitly and
     * returns "" for other codes.
     */
    private static String logConsentStatus()
    {
        switch(consentInformation.getConsentStatus())
        {
            case ConsentInformation.ConsentStatus.UNKNOWN: return "UNKNOWN";
            case ConsentInformation.ConsentStatus.NOT_REQUIRED: return "NOT REQUIRED";
            case ConsentInformation.ConsentStatus.REQUIRED: return "REQUIRED";
            case ConsentInformation.ConsentStatus.OBTAINED: return "OBTAINED";
            default: return "";
        }
    }
}
