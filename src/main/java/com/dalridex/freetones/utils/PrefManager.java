package com.dalridex.freetones.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' view of the "music-welcome" preferences file that Preferencemanager also
 * wraps: the connectivity flag is the same key in both.
 */
public class PrefManager {
    private static final String PREF_NAME = "music-welcome";
    private static final String NETWORK_CONNECTION_STATUS = "network_connection";
    private static final String IS_REWARD_PLAYED = "is_reward_played";
    private static final String CLICKED_TIME = "clicked_time";
    private static final String BEAR_AUTH_TOKEN = "bear_auth_token";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setIntetnetConnection(boolean check) {
        pref.edit().putBoolean(NETWORK_CONNECTION_STATUS, check).commit();
    }

    public boolean ISNetWorkAvailable() {
        return pref.getBoolean(NETWORK_CONNECTION_STATUS, false);
    }

    public void setIsRewardPlayed(boolean played) {
        pref.edit().putBoolean(IS_REWARD_PLAYED, played).apply();
    }

    public boolean isRewardedPlayed() {
        return pref.getBoolean(IS_REWARD_PLAYED, false);
    }

    // Null until a time is stored.
    public String getClickedTime() {
        return pref.getString(CLICKED_TIME, null);
    }

    // Null until a sign-in stores a token.
    public String getBearAuthToken() {
        return pref.getString(BEAR_AUTH_TOKEN, null);
    }
}
