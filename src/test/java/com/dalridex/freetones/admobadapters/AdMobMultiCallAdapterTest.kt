/*
 * Tests that AdMobMultiCallAdapter answers the ads SDK's load calls for a banner and an
 * interstitial with failures. Heard records what each load callback receives. The test initializes
 * the adapter and asks for both formats with a server parameter holding one ad unit id. It then
 * advances the main looper by 1 s and expects initialization to have completed, one failure with
 * the same code on each callback, and no success.
 */
package com.dalridex.freetones.admobadapters

import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConstants
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdMobMultiCallAdapterTest {

    /** What the SDK hears back from the adapter. */
    private class Heard<A, C> : MediationAdLoadCallback<A, C> {
        val failures = mutableListOf<Int>()
        var successes = 0
        override fun onSuccess(mediationAd: A): C? { successes++; return null }
        override fun onFailure(adError: AdError) { failures.add(adError.code) }
    }

    @Test
    fun bannerAndInterstitialReportTheFailureOfTheirAdUnit() {
        val context = RuntimeEnvironment.getApplication()
        // The custom event's server parameter, as the ad unit's mediation group sets it: one ad unit id.
        val server = Bundle().apply {
            // The server parameter holds one ad unit id, which both load calls carry.
            putString(MediationConstants.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, "ca-app-pub-0000000000000000/1111111111")
        }
        val adapter = AdMobMultiCallAdapter()
        var initialized = false
        // The adapter gets an empty list of mediation configurations.
        adapter.initialize(context, InitializationCompleteCallback { initialized = true }, emptyList())
        val banner = Heard<MediationBannerAd, MediationBannerAdCallback>()
        adapter.loadBannerAd(MediationBannerAdConfiguration(context, server, AdSize(320, 50)), banner)
        val interstitial = Heard<MediationInterstitialAd, MediationInterstitialAdCallback>()
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(context, server), interstitial)

        // Callbacks that reach the main looper are run here, so each assertion below sees
        // everything delivered within 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(true, initialized)
        // Each callback holds a single code; a second failure, or a success, on the same callback
        // would break the assertions.
        assertEquals(listOf(3), banner.failures)
        assertEquals(listOf(3), interstitial.failures)
        assertEquals(0, banner.successes + interstitial.successes)
    }
}
