/*
 * Groups four lists of AdsConfigfileItem entries, one per JSON key, for the reward, splash-fail
 * interstitial, app-open and interstitial configurations.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

data class AdsCacheConfigItem(
    @SerializedName("reward_configfile")
    val rewardConfigfile: List<AdsConfigfileItem>,
    @SerializedName("splash_fail_interstitial_configfile")
    val splashFailInterstitialConfigfile: List<AdsConfigfileItem>,
    @SerializedName("app_open_configfile")
    val appOpenConfigfile: List<AdsConfigfileItem>,
    @SerializedName("interstitial_configfile")
    val interstitialConfigfile: List<AdsConfigfileItem>
)
