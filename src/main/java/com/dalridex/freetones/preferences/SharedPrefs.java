package com.dalridex.freetones.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value sits in one private preferences file, APP_SETTINGS. The key is always the second
 * argument, whatever it is named.
 */
public class SharedPrefs {

    private static final String APP_SETTINGS = "APP_SETTINGS";
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }
    public static String getSomeStringValue(Context ctx, String dValue) {
        // A missing key reads as the string "no" rather than null.
        return getSharedPreferences(ctx).getString(dValue, "no");
    }
    public static void setSomeStringValue(Context ctx, String sValue, String dValue) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(sValue, dValue);
        // apply() writes to disk in the background, and the getters see the new value at once.
        editor.apply();
    }
    public static boolean getbooleanValue(Context ctx, String dValue) {
        return getSharedPreferences(ctx).getBoolean(dValue, false);
    }
    public static void setbooleanValue(Context ctx, String sValue, boolean dValue) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(sValue, dValue);
        editor.apply();
    }
    public static long  getlong(Context ctx, String dValue) {
        // A missing key reads as 0.
        return getSharedPreferences(ctx).getLong(dValue, 0);
    }
    public static void setlong(Context ctx, String sValue, long currentTimeMillis) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putLong(sValue, currentTimeMillis);
        editor.apply();
    }
    public static int getIntValue(Context ctx, String sValue) {
        // A missing key reads as -1, so a stored -1 looks the same as no value.
        return getSharedPreferences(ctx).getInt(sValue, -1);
    }
    public static void setIntValue(Context ctx, String sValue, int dValue) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(sValue, dValue);
        editor.apply();
    }
}
