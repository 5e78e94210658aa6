// Stand-in for the older Google Mobile Ads formats.UnifiedNativeAd: the type of a native ad and
// of its listener; no load fills here, so none is ever made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
