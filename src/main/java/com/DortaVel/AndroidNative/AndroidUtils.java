/*
 * Reads the activity's locale country code and its launching intent's data URI, both as strings.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;

public class AndroidUtils {

    public static String GetLocale(Activity unityActivity){
        return unityActivity.getResources().getConfiguration().locale.getCountry();
    }
    public static String GetURL(Activity unityActivity){
        // Returns null when the launching intent carries no data URI.
        return unityActivity.getIntent().getDataString();
    }
}
