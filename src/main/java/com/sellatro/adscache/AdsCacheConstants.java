/*
 * Holds the manifest meta-data key that names the configuration resource, and how long each ad
 * format stays usable after loading, in milliseconds.
 */
package com.sellatro.adscache;

public final class AdsCacheConstants {
    private AdsCacheConstants() {}
    public static final String META_DATA_KEY = "com.sellatro.adscache.adsconfig";
    public static final long EXPIRY_APP_OPEN = 7200000L; // 2 hours
    public static final long EXPIRY_REWARDED = 3600000L; // 1 hour
    public static final long EXPIRY_INTERSTITIAL = 3600000L; // 1 hour
}
