/*
 * Keeps one process-wide ad cache and the counter and settings that decide when a full-screen
 * interstitial is shown. Config methods build JSON arrays describing ad units, and one array is
 * handed to loadadCacheInterstitial, whose queue callbacks set isAdLoaded as ads become available
 * or run out. showOnBackClick and displayInterstitial both advance the same click counter in the
 * "showAds" preferences, and showOnBackClick calls showInterstitial once that count reaches
 * Config.SHOW_INTERSTITIAL_AFTER. All state lives in the companion object, so
 * loadadCacheInterstitial must run before any show call can succeed, and adUnitID decides which
 * unit the show methods request.
 */
package com.dalridex.freetones.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.sellatro.adscache.AdsCache
import com.sellatro.adscache.formats.AdsCacheCallback
import com.sellatro.adscache.queue.AdsQueueCallback
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.config.AdProvider
import com.dalridex.freetones.config.Config
import com.dalridex.freetones.models.AdsConfigfileItem

import org.json.JSONArray
import org.json.JSONException

class ADSCacheInstance {
    companion object {
        val TAG = "comringtones"
        /**
         * Passed to every showAd call; getINTERSTITIAL and setSplashInterstitial overwrite it, so
         * whichever of them ran last picks the unit that is shown.
         */
        var adUnitID = "ca-app-pub-0000000000000000/1111111111"

        val key = "SHOW_INTERSTITIAL_AFTER"
        /**
         * Shared by getAPPOPEN and getINTERSTITIAL, so each call to either replaces the array the
         * other returned.
         */
        private var adsConfig: JSONArray? = null
        private var interstitialadsConfig: JSONArray? = null
        private var splashfail_interstitialadsConfig: JSONArray? = null

        fun getAPPOPEN(): JSONArray? {
            try {
                adsConfig = JSONArray("[{\"adUnitId\": \"ca-app-pub-0000000000000000/2222222222\", \"format\": \"APP_OPEN\", \"queueSize\":3, \"loadInterval\": 60}]")

            } catch (e: JSONException) {
                Log.e(TAG, "Invalid JSON Array passed")
            }
            // On a parse error the previous adsConfig, possibly null, is returned.
            return adsConfig

        }

        fun getINTERSTITIAL(): JSONArray? {
            try {
                // Keeps adUnitID equal to the unit in the array built below, so later show calls
                // request that same unit.
                adUnitID = "ca-app-pub-0000000000000000/1111111111"

                adsConfig = JSONArray("[{\"adUnitId\": \"ca-app-pub-0000000000000000/1111111111\", \"format\": \"INTERSTITIAL\", \"queueSize\":1, \"loadInterval\": 60}]")

            } catch (e: JSONException) {
                Log.e("[App]", "Invalid JSON Array passed")
            }
            return adsConfig

        }

        /**
         * One flag for all ad ids, set by the cache's queue callbacks; the show methods check it
         * before touching adsCache.
         */
        var isAdLoaded = false
        /**
         * Assigned only in loadadCacheInterstitial, and each call replaces any earlier cache.
         */
        private lateinit var adsCache: AdsCache
        private var pref: SharedPreferences? = null

        private var is_purchased = false
        private var mFirebaseAnalytics: FirebaseAnalytics? = null
        private var count = 0

        fun loadadCacheInterstitial(context: Context, interstitial: JSONArray?) {
            adsCache =
                AdsCache(context, interstitial, object : AdsQueueCallback {
                    override fun onAdsAvailable(adId: String) {
                        isAdLoaded = true
                        Log.d(TAG, "true")
                    }

                    override fun onAdsExhausted(adId: String) {
                        isAdLoaded = false
                        Log.d(TAG, "false")
                    }

                    override fun adsSDKInitialized(initializationStatus: InitializationStatus) {
                        /* AdsCache Library initialized successfully */
                    }
                })
        }

        /**
         * Advances the shared click counter without showing an ad and always returns true; because
         * it uses the same key, each call brings showOnBackClick closer to its threshold.
         */
        fun displayInterstitial(context: Context): Boolean {
            Log.d(TAG, "load" + adUnitID)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val preference=context.getSharedPreferences("mypref", Context.MODE_PRIVATE)
            preference.getBoolean("isPurchased", false)
            is_purchased = true
            // Counts interstitial requests in the "showAds" preferences
            pref = context.getSharedPreferences("showAds", Context.MODE_PRIVATE)
            count = pref!!.getInt(key, 0)
            pref!!.edit().putInt(key, count + 1).apply()
            Log.d(TAG, "" + count)
            return true
        }

        // Shows an interstitial once the stored click count reaches the configured threshold
        fun showOnBackClick(context: Context): Boolean {
            pref = context.getSharedPreferences("showAds", Context.MODE_PRIVATE)
            count = pref!!.getInt(key, 0)
            pref!!.edit().putInt(key, count + 1).apply()
            Log.d(TAG , "clicks" + count+"::"+"count"+Config.SHOW_INTERSTITIAL_AFTER)
            // count is the value before this click, so the ad is tried on the Nth click: with
            // SHOW_INTERSTITIAL_AFTER = 3, reads of 0 and 1 return false and the third click reads
            // 2, which passes 2 >= 2.
            if (count >= Config.SHOW_INTERSTITIAL_AFTER - 1) {
                var isclick = when (Config.INTERSTITIAL_TYPE) {
                    AdProvider.Admob -> {
                        showInterstitial(context)
                    }
                    else -> {
                        false
                    }
                }
                // The counter resets only when showAd was called; otherwise it keeps rising and
                // every later click tries again.
                if (isclick==true) {
                    pref!!.edit().putInt(key, 0).apply()
                }
                return isclick
            } else return false

        }

        fun showInterstitial(context: Context): Boolean {
            Log.d(TAG, "show" + adUnitID)

            // Returns false at once when no ad is queued, and nothing is shown.
            if (isAdLoaded) {
                adsCache!!.showAd(
                    adUnitID,
                    context as Activity,
                    object : AdsCacheCallback {
                        override fun onAdDismissedFullScreenContent() {

                        }

                        override fun onAdFailedToShowFullScreenContent() {
                        }

                        override fun onAdShowedFullScreenContent() {
                        }

                        override fun onAdImpression() {
                        }

                        override fun onAdClicked() {

                        }

                        override fun onUserEarnedReward(item: RewardItem) {

                        }
                    })
                // True means showAd was called, not that the ad appeared; the callbacks above take
                // no action.
                return true
            }
            return false

        }
        /**
         * Skips the click counter and tries to show at once, only for the Admob provider; the
         * result is discarded.
         */
        fun displayActionInterstitial(context: Context) {
            when (Config.INTERSTITIAL_TYPE) {
                AdProvider.Admob -> {

                    showActionInterstitial(context)
                }
                else -> {}
            }

        }

        fun showActionInterstitial(context: Context): Boolean {
            // Same flow as showInterstitial: it needs an Activity context and returns true only
            // when showAd was called.
            if (isAdLoaded) {

                adsCache!!.showAd(
                    adUnitID,
                    context as Activity,
                    object : AdsCacheCallback {
                        override fun onAdDismissedFullScreenContent() {

                        }

                        override fun onAdFailedToShowFullScreenContent() {
                        }

                        override fun onAdShowedFullScreenContent() {

                        }

                        override fun onAdImpression() {

                        }

                        override fun onAdClicked() {

                        }

                        override fun onUserEarnedReward(item: RewardItem) {

                        }
                    })
                return true
            }
            return false

        }


        fun getSplashFailINTERSTITIAL(): JSONArray? {

            // Null until setSplashInterstitial has parsed a config successfully.
            return splashfail_interstitialadsConfig
        }

        fun setInterstitial(remoteinterstitialadsConfig: String) {
            try {
                // On invalid JSON the previous array is kept and only an error is logged.
                interstitialadsConfig = JSONArray(remoteinterstitialadsConfig)
            } catch (e: JSONException) {
                Log.e(TAG, "Invalid JSON Array passed")
            }
        }
        fun setSplashInterstitial(splashFailInterstitialConfigfile: AdsConfigfileItem) {
            try {
                // adUnitID is replaced before parsing, so it changes even when the parse below
                // fails.
                adUnitID = splashFailInterstitialConfigfile.adUnitId
                var format=splashFailInterstitialConfigfile.format
                var queue=splashFailInterstitialConfigfile.queueSize
                var interval=splashFailInterstitialConfigfile.loadInterval
                // queueSize and loadInterval are spliced in unquoted, so they must be numbers,
                // e.g. 2 and 60 give "queueSize":2, "loadInterval": 60; a quote inside adUnitId or
                // format makes the parse fail.
                splashfail_interstitialadsConfig =
                    JSONArray("[{\"adUnitId\": \"$adUnitID\", \"format\": \"$format\", \"queueSize\":$queue, \"loadInterval\": $interval}]")

            } catch (e: JSONException) {
                Log.e(TAG, "Invalid JSON Array passed")
            }
        }
    }
}
