/*
 * Loads an interstitial for mediation through InterstitialAd.load, using the custom event server
 * parameter as the ad unit id. On a successful load it stores the ad, attaches a
 * FullScreenContentCallback that relays clicks, impressions, opens, closes and show failures to
 * mediation's interstitial callback, and only then reports success. On failure it forwards the
 * error and clears the stored ad. showAd displays the stored ad, so it depends on a successful
 * loadAd having run first.
 */
package com.dalridex.freetones.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConstants;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public class AdMobMultiCallInterstitialLoader extends AdListener implements MediationInterstitialAd {

    @NonNull private final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration;

    @NonNull
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
            mediationAdLoadCallback;

    /**
     * Comes from the onSuccess return value; receives every full-screen event relayed by the
     * callback set in onAdLoaded.
     */
    @Nullable
    private MediationInterstitialAdCallback interstitialAdCallback;



    /**
     * Set only in onAdLoaded and reset to null when a load fails.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the ad unit id read by the most recent loadAd call.
     */
    String sP="";
    public AdMobMultiCallInterstitialLoader(
            @NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
                    mediationAdLoadCallback) {

        this.mediationInterstitialAdConfiguration = mediationInterstitialAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;

    }


    public void loadAd(){
        Bundle data=mediationInterstitialAdConfiguration.getServerParameters();
        String serverParameter = data.getString(MediationConstants.CUSTOM_EVENT_SERVER_PARAMETER_FIELD);
        // The ad unit id is also kept in a field, while the local copy is what the load callbacks
        // capture for their log lines.
        sP=serverParameter;

        InterstitialAd.load(mediationInterstitialAdConfiguration.getContext(), serverParameter, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Log.i("AdMobMultiCallAdapter","Interstitial onAdLoaded "+serverParameter);

                mInterstitialAd = interstitialAd;


                // The relay is attached before success is reported, and its events come from
                // showing the ad, which happens through showAd after mediation has received this
                // object.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        interstitialAdCallback.reportAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAdCallback.onAdClosed();
                        // After telling mediation the ad closed, the base implementation still
                        // runs.
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAdCallback.onAdFailedToShow(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        interstitialAdCallback.reportAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAdCallback.onAdOpened();
                    }
                });

                // This loader becomes the MediationInterstitialAd that mediation later calls
                // showAd on.
                interstitialAdCallback = mediationAdLoadCallback.onSuccess(AdMobMultiCallInterstitialLoader.this);


            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("AdMobMultiCallAdapter","Interstitial "+loadAdError.toString()+"   "+serverParameter);
                // The original LoadAdError goes to mediation unchanged.
                mediationAdLoadCallback.onFailure(loadAdError);
                // Clearing the field means a failed load never leaves an ad from an earlier load
                // in place.
                mInterstitialAd=null;
            }
        });


    }
    @Override
    public void showAd(@NonNull Context context) {
        // InterstitialAd.show needs an Activity, so the given context must be one, or the cast
        // throws ClassCastException.
        mInterstitialAd.show((Activity) context);

    }
}
