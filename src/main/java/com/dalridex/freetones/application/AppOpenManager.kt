/*
 * Manages app-open ads with the Google Mobile Ads SDK. The activity callbacks keep currentActivity
 * pointing at the latest activity. The process lifecycle ON_START reads open counters from shared
 * preferences. fetchAd loads one ad and holds it until it is shown. showAdIfAvailable shows that
 * ad over currentActivity and, on dismissal, clears it and loads the next one. Paid impressions of
 * a loaded ad are reported to Firebase Analytics.
 */
package com.dalridex.freetones.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.MyApplication

import java.util.Date

class AppOpenManager(private val myApplication: MyApplication) : Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Holds the open count and its threshold, both read from the mypref preferences at each
     * process start.
     */
    var temp_local = 0
    var temp_remote = 0
    private var editor: SharedPreferences.Editor? = null
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    private var request: AdRequest? = null
    private val mFirebaseAnalytics: FirebaseAnalytics?

    companion object {
        private const val LOG_TAG = "AppOpenManager"
        private const val AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID"
        // Kept in the companion, so the flag is shared by every instance instead of belonging to
        // one manager.
        private var isShowingAd = false
    }

    /**
     * Registration happens at construction, so any activity started before this point is not
     * recorded.
     */
    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(myApplication)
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
     * Runs when the process comes to the foreground. It dereferences currentActivity with !!, so
     * it relies on the activity callbacks having recorded an activity first and throws otherwise.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        sharedPreferences = currentActivity!!.getSharedPreferences("mypref", Context.MODE_PRIVATE)
        editor = sharedPreferences!!.edit()
        // Both values default to 4 when absent, so on a fresh install 4 >= 4 and the branch is
        // entered.
        temp_local = sharedPreferences!!.getInt("number_of_opens", 4)
        temp_remote = sharedPreferences!!.getInt("show_ads_number_of_opens", 4)
        if (temp_local >= temp_remote) {
            val isPuchased = sharedPreferences!!.getBoolean("isPurchased", false)
            if (1 == 0) {
                showAdIfAvailable()
            }
        }
        Log.d(LOG_TAG, "onStart")
    }

    /**
     * Shows only when no ad is on screen and one is loaded. Otherwise it starts a load so that an
     * ad can be ready for a later call.
     */
    fun showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable) {
            Log.d(LOG_TAG, "Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
                // The ad must be cleared before fetchAd, because fetchAd returns early while an ad
                // is held and would otherwise load nothing new.
                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    isShowingAd = false
                    fetchAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }
            // The callback is attached before show so that the showing and dismissal events are
            // caught.
            appOpenAd!!.fullScreenContentCallback = fullScreenContentCallback
            appOpenAd!!.show(currentActivity!!)
        } else {
            Log.d(LOG_TAG, "Can not show ad.")
            fetchAd()
        }
    }

    /**
     * Only checks that an ad object is held.
     */
    val isAdAvailable: Boolean
        get() = appOpenAd != null

    /**
     * Builds a fresh default request on every read.
     */
    private val adRequest: AdRequest
        private get() = AdRequest.Builder().build()

    /**
     * Loads at most one ad at a time, because a held ad ends the call at once. On success it
     * stores the ad and the current time and attaches a paid-event listener.
     */
    fun fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable) {
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                this@AppOpenManager.appOpenAd = appOpenAd
                loadTime = Date().time
                // Read once at load time, so every paid event of this ad reports the same
                // mediation adapter.
                val mediationAdapterClassName: String? = appOpenAd.responseInfo.getMediationAdapterClassName()
                appOpenAd.onPaidEventListener = (OnPaidEventListener { adValue ->
                    val bundle = Bundle()
                    bundle.putLong("valuemicros", adValue.valueMicros)
                    bundle.putString("currency", adValue.currencyCode)
                    bundle.putInt("precision", adValue.precisionType)
                    bundle.putString("adunitid", "YOUR_PAID_EVENT_AD_UNIT_ID")
                    bundle.putString("network", mediationAdapterClassName)
                    // Each paid event logs one paid_ad_impression carrying the value in micros,
                    // the currency, the precision, a fixed ad unit id and the adapter name.
                    mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
                })


            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
        }
        // The request and the callback are both stored in fields before the load and passed with
        // !!.
        request = adRequest
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request!!,
                // 1 = portrait orientation
                1, loadCallback!!
        )
    }

    private var loadTime: Long = 0
}
