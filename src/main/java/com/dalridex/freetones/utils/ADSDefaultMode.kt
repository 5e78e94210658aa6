/*
 * Loads and shows Google Mobile Ads interstitials through a companion object whose static fields
 * hold the loaded ads and a shared call counter. The general path loads an ad on demand behind a
 * loading dialog and shows it as soon as it arrives. The splash path is split in two:
 * loadSplashInterstitial stores an ad in mSplashInterstitialAd, and a later showSplashInterstitial
 * shows it, so the load must finish first or the caller gets onAdFailedToload. The splash entry
 * points act only when Config.INTERSTITIAL_TYPE is AdProvider.Admob, and every outcome reaches the
 * caller through AdCallback.
 */
package com.dalridex.freetones.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.config.AdProvider
import com.dalridex.freetones.config.Config
import com.dalridex.freetones.interfaces.AdCallback

class ADSDefaultMode {
    companion object {
        /**
         * Holds the general interstitial between its load and its show; only showAllINterstitial's
         * callbacks write it.
         */
        private var mInterstitialAd: InterstitialAd? = null
        /**
         * Set when a splash ad loads, and cleared when loading fails, when the ad goes full
         * screen, or when a show finds nothing stored.
         */
        var mSplashInterstitialAd: InterstitialAd? = null
        private var is_purchased = false
        /**
         * Because the counter is reset only by ad callbacks, calls made while a load is pending
         * push it past 3. For example, a fourth call during that load makes it 4, reports
         * onCountNotMatch, and the fifth makes it 5; none of them reach 3 again until a reset.
         */
        var count_ad = 0
        /**
         * Read only by the splash paid-event listener, which runs after
         * loadAdmobSplashInterstitial has assigned it.
         */
        private lateinit var mFirebaseAnalytics: FirebaseAnalytics

        // Shows an interstitial on every third call
        fun showInterstitialOnCount(context: Context, callbak: AdCallback) {

            // The counter is reset when an ad is dismissed or fails to load or show, so calls 1
            // and 2 after that report onCountNotMatch(true), and call 3 starts a load.
            count_ad++
            if (count_ad == 3) {
                showAllINterstitial(context, callbak)
            } else {
                callbak.onCountNotMatch(true)
            }
        }

        /**
         * The dialog is shown before the load starts and stays up until the load either succeeds
         * or fails.
         */
        fun showAllINterstitial(context: Context, adscallback: AdCallback?) {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.ad_loading)
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            // With cancel disabled, the user cannot dismiss the dialog while waiting; only the
            // load callbacks close it.
            dialog.setCancelable(false)

            var adRequest = AdRequest.Builder().build()

            // The load is asynchronous, so this method returns at once and all results arrive in
            // the callback object.
            InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd

                        dialog.dismiss()

                        // Read once at load time so that every paid event for this ad carries the
                        // name of the mediation adapter that served it.
                        val mediationAdapterClassName =
                            interstitialAd.responseInfo.mediationAdapterClassName

                        mInterstitialAd!!.onPaidEventListener =
                            OnPaidEventListener { adValue ->
                                val bundle = Bundle()
                                bundle.putLong("valuemicros", adValue.valueMicros)
                                bundle.putString(
                                    "currency",
                                    adValue.currencyCode
                                )
                                bundle.putInt(
                                    "precision",
                                    adValue.precisionType
                                )
                                bundle.putString(
                                    "adunitid",
                                    "YOUR_INTERSTITIAL_AD_UNIT_ID"
                                )
                                bundle.putString(
                                    "network",
                                    mediationAdapterClassName
                                )
                            }




                        // Attached before show() so that dismiss and show-failure events are
                        // delivered. Both reset count_ad to 0, which starts a new cycle of three
                        // calls.
                        mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                count_ad = 0
                                adscallback?.onAdDismissedFullScreenContent()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                count_ad = 0
                                adscallback?.onAdFailedToShowFullScreenContent(adError)
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Dropping the reference once the ad is on screen keeps the same
                                // ad from being shown twice.
                                mInterstitialAd = null
                                adscallback?.onAdShowed(mInterstitialAd)
                            }
                        })

                        if (mInterstitialAd != null) {
                            // The cast requires the caller's Context to be an Activity; any other
                            // Context throws ClassCastException here.
                            mInterstitialAd!!.show(context as Activity)

                        } else {
                            adscallback?.onAdFailedToload(mInterstitialAd)
                            dialog.dismiss()
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        mInterstitialAd = null
                        count_ad = 0
                        adscallback?.onAdFailedToload(mInterstitialAd)
                        dialog.dismiss()
                    }
                })

        }

        /**
         * Any provider other than Admob returns without calling adCallback, so the caller gets no
         * result at all.
         */
        fun loadSplashInterstitial(context: Context, adCallback: AdCallback) {
            when (Config.INTERSTITIAL_TYPE) {
                AdProvider.Admob -> {
                    loadAdmobSplashInterstitial(context, adCallback)
                }
                else -> {}
            }
        }

        private fun loadAdmobSplashInterstitial(context: Context, adCallback: AdCallback) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            var adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                context,
                "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d("TAG", "jjjj $adError.message")
                        // Clearing the slot makes a later showSplashInterstitial report
                        // onAdFailedToload instead of showing a stale ad.
                        mSplashInterstitialAd = null
                        adCallback.onAdFailedToload(mSplashInterstitialAd)
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.d("TAG", "splash Ad was loaded.")
                        mSplashInterstitialAd = interstitialAd

                        val mediationAdapterClassName =
                            mSplashInterstitialAd!!.responseInfo.mediationAdapterClassName

                        mSplashInterstitialAd!!.onPaidEventListener =
                            OnPaidEventListener { adValue ->
                                val bundle = Bundle()
                                bundle.putLong("valuemicros", adValue.valueMicros)
                                bundle.putString(
                                    "currency",
                                    adValue.currencyCode
                                )
                                bundle.putInt(
                                    "precision",
                                    adValue.precisionType
                                )
                                bundle.putString(
                                    "adunitid",
                                    "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID"
                                )
                                bundle.putString(
                                    "network",
                                    mediationAdapterClassName
                                )
                                // mFirebaseAnalytics is assigned when the load starts.
                                mFirebaseAnalytics.logEvent("paid_ad_impression", bundle)
                            }

                        // The caller is told about the load first, and then the full-screen
                        // callbacks are attached to the stored ad.
                        adCallback.onAdLoaded(interstitialAd)
                        InterstitialCallBacksCalling(mSplashInterstitialAd!!, adCallback)
                    }
                })
        }

        /**
         * The callback is attached to the companion field ADSDefaultMode.mSplashInterstitialAd,
         * not to the parameter. In both calls shown, the two refer to the same ad. If the field is
         * null, the !! throws.
         */
        fun InterstitialCallBacksCalling(
            mSplashInterstitialAd: InterstitialAd,
            adCallback: AdCallback
        ) {
            ADSDefaultMode.mSplashInterstitialAd!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d("TAG", "Ad was dismissed.")
                        adCallback.onAdDismissedFullScreenContent()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        Log.d("TAG", "Ad failed to show.")
                        adCallback.onAdFailedToShowFullScreenContent(error)
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d("TAG", "Ad showed fullscreen content.")

                        // Once this is cleared, a second show attempt finds no ad and goes to the
                        // onAdFailedToload branch.
                        ADSDefaultMode.mSplashInterstitialAd = null
                        adCallback.onAdShowed(mSplashInterstitialAd)
                    }
                }
        }

        /**
         * As on the load side, the context must be an Activity, and providers other than Admob do
         * nothing.
         */
        fun showSplashInterstitial(context: Context, adCallback: AdCallback) {
            when (Config.INTERSTITIAL_TYPE) {
                AdProvider.Admob -> {
                    showAdmobSplashInterstitial(context as Activity, adCallback)
                }
                else -> {}
            }
        }

        /**
         * Returns true when a stored ad existed; showSplashInterstitial discards this result.
         */
        private fun showAdmobSplashInterstitial(context: Activity, adCallback: AdCallback): Boolean {

            if (mSplashInterstitialAd != null) {
                // When is_purchased is true the ad is not shown, yet the callbacks are still
                // attached and onAdShowed is still reported.
                if (!is_purchased) {
                    if (mSplashInterstitialAd != null) {
                        mSplashInterstitialAd!!.show(context)
                    }
                }
                InterstitialCallBacksCalling(mSplashInterstitialAd!!, adCallback)
                adCallback.onAdShowed(mSplashInterstitialAd)
                return true
            } else {
                // Reached when no splash ad has loaded or the last one was already shown, so the
                // caller is told the load failed.
                mSplashInterstitialAd = null
                adCallback.onAdFailedToload(mSplashInterstitialAd)
            }
            return false
        }
    }
}
