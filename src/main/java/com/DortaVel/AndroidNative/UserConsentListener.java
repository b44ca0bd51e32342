/*
 * Callback pair through which UserConsent reports a finished consent flow or an error message.
 */
package com.DortaVel.AndroidNative;

public interface UserConsentListener {
    void onFormDismissed();
    void onError(String message);
}
