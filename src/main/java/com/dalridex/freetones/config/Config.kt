package com.dalridex.freetones.config

/**
 * Interstitial settings: which network serves them, and after how many clicks one shows (remote
 * config may replace the count).
 */
class Config {
    companion object {
        var SHOW_INTERSTITIAL_AFTER = 3
        var INTERSTITIAL_TYPE = AdProvider.Admob
    }
}
