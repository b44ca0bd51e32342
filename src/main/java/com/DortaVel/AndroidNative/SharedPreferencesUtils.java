/*
 * Thin helpers over one private SharedPreferences file that read typed values with fixed defaults
 * and write or remove single keys synchronously.
 */
package com.DortaVel.AndroidNative;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String PREFS_NAME = "DORTAVEL_PREFERENCES";

    public static Object loadPreference(Context context, String key)
    {
        // Returns the stored object of whatever type, or null when the key is absent.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().get(key);
    }
    public static boolean loadBooleanPreference(Context context, String key)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
    public static int loadIntPreference(Context context, String key)
    {
        // -1 doubles as "missing", so a stored -1 cannot be told apart from no value.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, -1);
    }
    public static String loadStringPreference(Context context, String key)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Only Boolean, Float, Integer, Long and String are written. Any other type, or null, stores
     * nothing, yet commit still runs and usually returns true. commit blocks until the write
     * finishes.
     */
    public static boolean savePreference(Context context, String key, Object value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if(value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if(value instanceof Float)
            editor.putFloat(key, (Float)value);
        else if(value instanceof Integer)
            editor.putInt(key, (Integer)value);
        else if(value instanceof Long)
            editor.putLong(key, (Long)value);
        else if(value instanceof String)
            editor.putString(key, (String)value);

        return editor.commit();
    }

    public static boolean removePreference(Context context, String key)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        return editor.commit();
    }
}
