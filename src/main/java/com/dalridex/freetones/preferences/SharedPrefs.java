/*
 * Static helpers that store and fetch single typed values by key in the app's preferences. Each
 * getter returns a fixed default when the key is absent. Each setter opens an editor, puts one
 * value and calls apply(), which updates the in-memory copy at once and writes to disk in the
 * background.
 */
package com.dalridex.freetones.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value sits in one private preferences file, APP_SETTINGS. The key is always the second
 * argument.
 */
public class SharedPrefs {

    /**
     * Name of the preferences file; renaming it leaves values stored under the old name
     * unreachable.
     */
    private static final String APP_SETTINGS = "APP_SETTINGS";
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }
    public static String getSomeStringValue(Context ctx, String key) {
        // Returns the string "no" when the key is missing, so a stored "no" and an absent key read
        // the same.
        return getSharedPreferences(ctx).getString(key, "no");
    }
    public static void setSomeStringValue(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static boolean getbooleanValue(Context ctx, String key) {
        return getSharedPreferences(ctx).getBoolean(key, false);
    }
    public static void setbooleanValue(Context ctx, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static long  getlong(Context ctx, String key) {
        return getSharedPreferences(ctx).getLong(key, 0);
    }
    public static void setlong(Context ctx, String key, long currentTimeMillis) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putLong(key, currentTimeMillis);
        editor.apply();
    }
    public static int getIntValue(Context ctx, String key) {
        // Defaults to -1 rather than 0 when the key is missing; a stored -1 cannot be told apart
        // from no value.
        return getSharedPreferences(ctx).getInt(key, -1);
    }
    public static void setIntValue(Context ctx, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
