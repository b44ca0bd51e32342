/*
 * Joins map entries as "key:value, " in iteration order, keeping a trailing separator. An empty
 * map gives "", and a null value throws NullPointerException.
 */
package com.DortaVel.AndroidNative;

import java.util.Map;

public class Utils
{
    public static String StringOf(Map<String, Object> data)
    {
        String str = "";

        for(Map.Entry<String, Object> entry : data.entrySet())
        {
            str += entry.getKey() + ":" + entry.getValue().toString() + ", ";
        }
        return str;
    }
}
