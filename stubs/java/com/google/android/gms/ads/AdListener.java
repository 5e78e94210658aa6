// Stand-in for Google Mobile Ads' AdListener: events of a banner or of an AdLoader, with the
// older onAdFailedToLoad(int) beside the newer onAdFailedToLoad(LoadAdError).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdImpression() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
