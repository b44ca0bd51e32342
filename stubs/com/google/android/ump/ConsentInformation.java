/*
 * Stand-in for the consent SDK's ConsentInformation, which no registry serves. There is no consent
 * server: one consent state lives in the process (kept with its application), UNKNOWN with type 0
 * at first. An update answers at once with REQUIRED unless consent was obtained; ConsentForm.show
 * obtains it.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentInformation
{
    public static class ConsentStatus
    {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 1;
        public static final int NOT_REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener
    {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener
    {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** Where the purposes the user agreed to are kept, one digit each. */
    static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    final Context context;
    private final SharedPreferences preferences;
    private int consentStatus = ConsentStatus.UNKNOWN;
    private int consentType = 0;

    ConsentInformation(Context context)
    {
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public int getConsentStatus()
    {
        return consentStatus;
    }

    public int getConsentType()
    {
        return consentType;
    }

    public boolean isConsentFormAvailable()
    {
        // Always true here; in the real SDK it is true only once an update has found a form.
        return true;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure)
    {
        if (consentStatus != ConsentStatus.OBTAINED)
            consentStatus = ConsentStatus.REQUIRED;
        // Always succeeds synchronously, ignoring activity and parameters; the real SDK asks its
        // server asynchronously and may report failure.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public void reset()
    {
        consentStatus = ConsentStatus.UNKNOWN;
        consentType = 0;
        preferences.edit().remove(PURPOSE_CONSENTS).commit();
    }

    /** The user accepted everything: personalized consent for all ten purposes. */
    void obtain()
    {
        consentStatus = ConsentStatus.OBTAINED;
        consentType = 2;
        preferences.edit().putString(PURPOSE_CONSENTS, "1111111111").commit();
    }
}
