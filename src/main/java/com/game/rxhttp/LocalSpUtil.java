/*
 * Wraps one private SharedPreferences file in static methods for storing strings and longs. initSp
 * must run first, because every other call goes through the shared field. Writes commit
 * synchronously, and missing keys read as "" or 0.
 */
package com.game.rxhttp;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSpUtil {
    private static SharedPreferences sp;

    public static void initSp(Context context, String dbName) {
        sp = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String content) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, content);
        editor.commit();
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void saveLong(String key, long content) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, content);
        editor.commit();
    }

    public static long getLong(String key) {
        return sp.getLong(key, 0);
    }
}
