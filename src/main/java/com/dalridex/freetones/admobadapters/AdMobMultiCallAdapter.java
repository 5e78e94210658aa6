/*
 * Acts as a Google Mobile Ads mediation adapter that answers banner and interstitial load requests
 * by handing each one to a loader object, which fetches a real ad through the regular Google
 * Mobile Ads SDK and reports back through the mediation callback it was given. Initialization does
 * no setup and reports success at once. Each load request builds a fresh loader and keeps it in a
 * field, so the adapter only ever references the most recent banner and interstitial loaders.
 */
package com.dalridex.freetones.admobadapters;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import java.util.List;

public class AdMobMultiCallAdapter extends Adapter {

    /**
     * Replaced on every loadBannerAd call; an earlier loader is no longer referenced here once a
     * new request arrives.
     */
    private AdMobMultiCallBannerLoader bannerLoader;
    private AdMobMultiCallInterstitialLoader interstitialLoader;

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // The same 22.0.0 version is reported for both the SDK and the adapter itself.
        return new VersionInfo(22,0,0);
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(22,0,0);
    }

    @Override
    public void initialize(
            Context context,
            InitializationCompleteCallback callback,
            List<MediationConfiguration> list) {
        Log.d("AdMobMultiCallAdapter","Initialization");
        // No work is needed before loading, so success is reported whatever configurations are
        // passed in.
        callback.onInitializationSucceeded();
    }

    @Override
    public void loadBannerAd(
            MediationBannerAdConfiguration configuration,
             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        // The loader owns the callback from here on and reports success or failure through it when
        // its own load finishes.
        bannerLoader=new AdMobMultiCallBannerLoader(configuration,callback);
        bannerLoader.loadAd();

    }

    @Override
    public void loadInterstitialAd(
            MediationInterstitialAdConfiguration configuration,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        interstitialLoader=new AdMobMultiCallInterstitialLoader(configuration,callback);
        interstitialLoader.loadAd();
    }



}
