/*
 * Fetches ad settings from Firebase Remote Config and applies the remote click count to
 * Config.SHOW_INTERSTITIAL_AFTER, the threshold ADSCacheInstance uses for interstitials.
 * CallRemoteConfig prepares analytics and the fetch interval, then fetches and activates
 * asynchronously. Its completion listener passes the click-count JSON to CallClickCount and logs
 * an ADSCACHEREMOTECONFIG analytics event recording success or failure.
 */
package com.dalridex.freetones.utils

import android.content.SharedPreferences
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dalridex.freetones.config.Config
import com.dalridex.freetones.models.AdsCacheRemoteResponse

class ADSCacheRemote {
    companion object {
        private var jsonModel: AdsCacheRemoteResponse? = null
        private lateinit var countjsonmodel: CountResponse
        private lateinit var mFirebaseAnalytics: FirebaseAnalytics
        private var preference: SharedPreferences? = null

        fun CallRemoteConfig(context:Context, firebaseRemoteConfig: FirebaseRemoteConfig) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            preference=context.getSharedPreferences("mypref", Context.MODE_PRIVATE)
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build()
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        try {
                            firebaseRemoteConfig.getString("admob_adscache_config")
                            var newjson=firebaseRemoteConfig.getString("admob_adscache_new_config")
                            Log.d("NEWJOSN",""+newjson)
                            var clickcountConfig=firebaseRemoteConfig.getString("admob_splash_fail_click")

                                CallClickCount(context, clickcountConfig)
                            val bundle = Bundle()
                            bundle.putString("REMOTECONFIG","isSuccess"+it.isSuccessful.toString())
                            bundle.putString("NEWJSON", newjson)
                                 // Logged after CallClickCount, so when parsing throws, the catch
                                 // below skips this success event.
                                 mFirebaseAnalytics.logEvent("ADSCACHEREMOTECONFIG", bundle)

                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }else {
                        val bundle = Bundle()
                        bundle.putString("REMOTECONFIG","isSuccess"+it.isSuccessful.toString())
                        bundle.putString("NEWJSON", "default")
                        mFirebaseAnalytics.logEvent("ADSCACHEREMOTECONFIG", bundle)

                    }

                }
        }
            // Applies the remote click count to the interstitial threshold
            private fun CallClickCount (context: Context, response: String) {
                // Gson throws on malformed JSON, and parseInt below throws NumberFormatException
                // on a non-numeric clickCount; both reach the catch in CallRemoteConfig.
                countjsonmodel = Gson().fromJson(response,CountResponse::class.java)
                for(item in countjsonmodel!!.showconfig) {
                    // Each item overwrites the threshold, so the last one wins: items with
                    // clickCount "2" then "4" leave SHOW_INTERSTITIAL_AFTER at 4, and an empty
                    // list leaves it unchanged.
                    Config.SHOW_INTERSTITIAL_AFTER = Integer.parseInt(item.clickCount)
                    var first_click=item.showFirstClick
                }

            }

    }
}
