/*
 * Loads a banner for mediation by creating an AdView whose ad unit id comes from the server
 * parameter, sizing it to the requested AdSize and forwarding the AdView's listener events to
 * mediation. loadAd must run before getView, because the view is created there. When the AdView
 * loads, this object is passed to onSuccess and the MediationBannerAdCallback it returns receives
 * the later click, impression, open and close events. A load failure goes straight to onFailure
 * instead.
 */
package com.dalridex.freetones.admobadapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConstants;

public class AdMobMultiCallBannerLoader extends AdListener implements MediationBannerAd {

    @NonNull
    private final MediationBannerAdConfiguration mediationBannerAdConfiguration;

    @NonNull
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;

    /**
     * Filled only by the onSuccess return value inside onAdLoaded, so it stays null until the
     * AdView has loaded.
     */
    @Nullable
    private MediationBannerAdCallback bannerAdCallback;

    /**
     * Created in loadAd; null before that call.
     */
    private AdView adView;

    public AdMobMultiCallBannerLoader(
            @NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
            mediationAdLoadCallback) {
        this.mediationBannerAdConfiguration = mediationBannerAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    @Override
    public View getView() {
        // Returns the very AdView that loadAd created and loaded, so mediation displays the view
        // that actually received the ad.
        return adView;
    }

    public void loadAd(){
        Bundle serverParameters=  mediationBannerAdConfiguration.getServerParameters();
        // The ad unit id for the underlying AdView is the custom event parameter configured on the
        // mediation line.
        String serverParameter = serverParameters.getString(MediationConstants.CUSTOM_EVENT_SERVER_PARAMETER_FIELD);
        Context context = mediationBannerAdConfiguration.getContext();
        adView = new AdView(context);
        adView.setAdUnitId(serverParameter);
        AdSize adSize = mediationBannerAdConfiguration.getAdSize();
        // Pixel sizes come from the requested AdSize for this context's display.
        int widthInPixels=adSize.getWidthInPixels(context);
        int heightInPixels=adSize.getHeightInPixels(context);
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels are turned back into dp with the system display density; for example 640 px at
        // density 2.0 gives Math.round(320.0) = 320.
        int width = Math.round(widthInPixels/ metrics.density);
        int height = Math.round(heightInPixels / metrics.density);
        // The AdView uses exactly the size mediation asked for, not the computed dp values.
        adView.setAdSize(adSize);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                bannerAdCallback.reportAdClicked();
            }
            @Override
            public void onAdClosed() {
                bannerAdCallback.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("AdMobMultiCallAdapter", "Banner Failed to load "+serverParameter+" "+ loadAdError.toString());
                // The SDK's LoadAdError is forwarded unchanged, so mediation sees the real failure
                // code and message.
                mediationAdLoadCallback.onFailure(loadAdError);
            }

            @Override
            public void onAdImpression() {
                bannerAdCallback.reportAdImpression();
            }

            @Override
            public void onAdLoaded() {
                Log.d("AdMobMultiCallAdapter", "Banner Loaded "+serverParameter);
                // This loader is handed to mediation as the loaded MediationBannerAd; the returned
                // callback is kept for the event forwarding above.
                bannerAdCallback = mediationAdLoadCallback.onSuccess(AdMobMultiCallBannerLoader.this);
            }

            @Override
            public void onAdOpened() {
                bannerAdCallback.onAdOpened();
            }
        });
        // A plain request with no extras or targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
