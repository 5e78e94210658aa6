// Stand-in for the older Google Mobile Ads InterstitialAd (before interstitial.InterstitialAd):
// a load answers "no fill" to its listener, so it is never loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.post(() -> NoFill.failed(adListener));
    }

    /** No load fills, so no ad is ever ready. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
