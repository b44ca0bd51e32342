/*
 * Reads notification fields from the intent that launched the Unity activity. A "notification"
 * extra marks a notification launch, and the string extras type, link, title and alert are packed
 * into a JSON string when present.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData {

    public static boolean WasOpenedFromNotification(Activity unityActivity) {

        return unityActivity.getIntent().hasExtra("notification");
    }

    public static String NotificationData(Activity unityActivity) {

        if (!WasOpenedFromNotification(unityActivity)) {
            return null;
        }

        // Absent extras are left out; for example, type "promo" and title "Hi" give
        // {"type":"promo","title":"Hi"}. Returns null if the launch did not come from a
        // notification or if building the JSON fails.
        JSONObject result = new JSONObject();
        try {
            if (unityActivity.getIntent().hasExtra("type")) {
                result.put("type", unityActivity.getIntent().getStringExtra("type"));
            }
            if (unityActivity.getIntent().hasExtra("link")) {
                result.put("link", unityActivity.getIntent().getStringExtra("link"));
            }
            if (unityActivity.getIntent().hasExtra("title")) {
                result.put("title", unityActivity.getIntent().getStringExtra("title"));
            }
            if (unityActivity.getIntent().hasExtra("alert")) {
                result.put("alert", unityActivity.getIntent().getStringExtra("alert"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return result.toString();
    }
}
