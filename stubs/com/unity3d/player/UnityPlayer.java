/*
 * Stand-in for the Unity engine's UnityPlayer, which no registry serves: the game that would
 * receive these messages is not here, so each message is only logged as gameObject.method(message)
 * under the tag UnityPlayer.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
