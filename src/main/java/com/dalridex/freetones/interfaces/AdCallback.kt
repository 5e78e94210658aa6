/*
 * Declares the events a listener gets as an interstitial ad loads, fails, shows, closes or cannot
 * be shown.
 */
package com.dalridex.freetones.interfaces

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd

interface AdCallback {


    fun onAdLoaded(interstitialAd: InterstitialAd)

    /**
     * A failed load passes the nullable ad, not an error.
     */
    fun onAdFailedToload(mInterstitialAd: InterstitialAd?)



    fun onAdShowed(interstitialAd: InterstitialAd?)


    fun onAdDismissedFullScreenContent()
    fun onAdFailedToShowFullScreenContent(adError: AdError)
    fun onCountNotMatch(isMatched: Boolean)

}
