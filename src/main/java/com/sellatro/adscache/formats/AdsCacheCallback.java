package com.sellatro.adscache.formats;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Events of an ad shown through AdsCache.showAd, forwarded from the ad's full-screen callback and,
 * for rewarded ads, from its reward listener.
 */
public interface AdsCacheCallback {
    void onAdImpression();
    void onAdClicked();
    void onAdDismissedFullScreenContent();
    void onAdFailedToShowFullScreenContent();
    void onAdShowedFullScreenContent();
    void onUserEarnedReward(RewardItem reward);
}
