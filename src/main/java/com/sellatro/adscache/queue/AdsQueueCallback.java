package com.sellatro.adscache.queue;

import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Told when the Mobile Ads SDK is ready, and when an ad unit's queue gets an ad or runs empty.
 */
public interface AdsQueueCallback {
    void adsSDKInitialized(InitializationStatus initializationStatus);
    void onAdsAvailable(String adUnitId);
    void onAdsExhausted(String adUnitId);
}
