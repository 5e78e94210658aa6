package com.dalridex.freetones;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial shared by the older screens: init loads it, showInterstitialAd shows it when it
 * has loaded and otherwise tells the listener at once, so the screen always moves on.
 */
public class InterstitialUtils {
    private static InterstitialUtils sharedInstance;
    public InterstitialAd interstitialAd;

    public static InterstitialUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new InterstitialUtils();
        }
        return sharedInstance;
    }

    public void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd(final AdCloseListener adCloseListener) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adCloseListener.onAdClosed();
                }
            });
            interstitialAd.show();
        } else {
            adCloseListener.onAdClosed();
        }
    }
}
