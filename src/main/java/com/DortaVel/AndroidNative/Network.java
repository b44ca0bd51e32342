/*
 * Holds the one registered signal-strength listener and the TelephonyManager it is registered
 * with, both as shared static state.
 */
package com.DortaVel.AndroidNative;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Listens to the signal strength; CustomApplication registers one instance per process with the
 * TelephonyManager kept here.
 */
public class Network extends PhoneStateListener {
    static Network instance;
    static TelephonyManager telephonyManager;
}
