/*
 * Provides an app-open ad manager that hands loading and showing to an AdsCache built from ad unit
 * data supplied by ADSCacheInstance. The activity callbacks keep currentActivity current, and each
 * process ON_START calls showAdIfAvailable. The cache's queue callback sets isAdAvailable. The
 * manager passes itself to showAd as the AdsCacheCallback, so it also tracks whether an ad is on
 * screen.
 */
package com.dalridex.freetones.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.sellatro.adscache.AdsCache
import com.sellatro.adscache.formats.AdsCacheCallback
import com.sellatro.adscache.queue.AdsQueueCallback
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.rewarded.RewardItem
import com.dalridex.freetones.MyApplication
import com.dalridex.freetones.utils.ADSCacheInstance

import org.json.JSONArray

class NewAppOpenManager(var myApplication: MyApplication) : Application.ActivityLifecycleCallbacks, LifecycleObserver,
    AdsCacheCallback {

    private var appOpenAdsCache: AdsCache? = null
    private val LOG_TAG = "AppOpenManager"
    private val AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID"
    private var currentActivity: Activity? = null
    private var isAdShowing = false
    /**
     * Read once when the manager is built, and every later fetch reuses this array.
     */
    private var appOpenArray: JSONArray? = ADSCacheInstance.getAPPOPEN()
    private var isAdAvailable = false


    /**
     * Does nothing while the queue reports ads. Otherwise it builds a new AdsCache, replacing any
     * earlier one. The queue callbacks set isAdAvailable to true when ads become available and
     * back to false when they run out.
     */
    fun fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable) {
            return
        }

        appOpenAdsCache = AdsCache(
            myApplication,
            appOpenArray,
            object : AdsQueueCallback {
                override fun onAdsAvailable(adUnitId: String) {
                    isAdAvailable = true
                }

                override fun onAdsExhausted(adUnitId: String) {
                    isAdAvailable = false
                }

                override fun adsSDKInitialized(initializationStatus: InitializationStatus) {

                }

            }
        )

        Log.d(LOG_TAG, "$appOpenAdsCache")

    }


    /**
     * Property initializers and init blocks run in the order they are declared, so appOpenArray is
     * already read before the callbacks are registered.
     */
    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity

    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = activity

    }

    override fun onActivityStopped(activity: Activity) {
        currentActivity = activity

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        currentActivity = activity

    }

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }


    /**
     * isAdAvailable starts false and only the queue callback sets it, so the first call goes to
     * fetchAd. A later foregrounding can then show an ad.
     */
    fun showAdIfAvailable() {
        if (!isAdShowing && isAdAvailable) {
            Log.d(LOG_TAG, "Will show ad.")
            if (appOpenAdsCache != null) {

                // Passing this routes the show and dismiss events back to the overrides below,
                // which keep isAdShowing up to date.
                appOpenAdsCache!!.showAd(AD_UNIT_ID, currentActivity, this)
            } else {
                Log.d(LOG_TAG, "$appOpenAdsCache")
            }

        } else {
            Log.d(LOG_TAG, "Can not show ad.")
            fetchAd()
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

        showAdIfAvailable()
        Log.d(LOG_TAG, "onStart")
    }


    /**
     * Clearing the flag on dismissal lets the next foregrounding show an ad again.
     */
    override fun onAdDismissedFullScreenContent() {
        isAdShowing = false
    }

    override fun onAdShowedFullScreenContent() {
        isAdShowing = true
    }

    override fun onAdClicked() {

    }

    override fun onAdFailedToShowFullScreenContent() {
    }

    override fun onAdImpression() {
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {

    }
}
