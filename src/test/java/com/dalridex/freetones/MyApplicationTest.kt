/*
 * Robolectric tests of the app start and of the app-open ad queue. The first launches the launcher
 * activity as the platform would, reads the AdsCache log to see that an app-open ad was requested
 * and got no fill, and checks that the screen still resumes with nothing else started. It then
 * sends the app to the background so that later tests find the process lifecycle stopped. The
 * second builds an AdsCache for the app-open unit and records its callbacks in order. The third
 * fills a one-slot AdsQueue twice and checks that the first ad is the one kept.
 */
package com.dalridex.freetones

import android.app.Activity
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalridex.freetones.utils.ADSCacheInstance
import com.google.android.gms.ads.initialization.InitializationStatus
import com.sellatro.adscache.AdsCache
import com.sellatro.adscache.queue.AdsQueue
import com.sellatro.adscache.queue.AdsQueueCallback
import com.sellatro.adscache.queue.AdsQueueItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.sql.Timestamp
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    /**
     * The app-open ad unit the app is expected to request; it appears both in the log line and in
     * the exhausted report.
     */
    private val appOpenUnit = "ca-app-pub-0000000000000000/2222222222"

    @Test
    fun appStartAsksForAnAppOpenAdAndGoesOnWithoutOne() {
        val app = RuntimeEnvironment.getApplication()
        // The platform creates the manifest's providers at process start; Robolectric on first use.
        app.contentResolver.acquireContentProviderClient("com.dalridex.freetones.lifecycle-process")!!.close()
        // The screen is found from the manifest's launcher entry rather than named, so the test
        // follows whatever the manifest declares.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, which is what makes the app ask for an app-open
        // ad.
        val controller = Robolectric.buildActivity(screen, launch).setup()
        // Only holds because the lifecycle provider acquired above has initialised
        // ProcessLifecycleOwner.
        assertTrue(ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
        // Two seconds let the ad request and its failure both complete on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val asked = ShadowLog.getLogsForTag("[AdsCache]").map { it.msg }
        assertTrue(asked.contains("Loading AppOpen Ad for $appOpenUnit"))
        // No ad was served, so the app must carry on without one.
        assertTrue(asked.any { it.contains("No fill.") })
        assertEquals(Lifecycle.State.RESUMED, (controller.get() as AppCompatActivity).lifecycle.currentState)
        // Nothing was launched in place of the launcher screen.
        assertNull(shadowOf(app).nextStartedActivity)
        // The app goes to the background: the process lifecycle, which later tests share, is stopped again.
        controller.pause().stop()
        // The process lifecycle reports the stop only after a short delay, which this second
        // covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().lifecycle.currentState)
    }

    @Test
    fun appOpenQueueReportsItIsExhausted() {
        val reports = mutableListOf<String>()
        AdsCache(RuntimeEnvironment.getApplication(), ADSCacheInstance.getAPPOPEN(), object : AdsQueueCallback {
            override fun onAdsAvailable(adUnitId: String) { reports.add("available $adUnitId") }
            override fun onAdsExhausted(adUnitId: String) { reports.add("exhausted $adUnitId") }
            override fun adsSDKInitialized(initializationStatus: InitializationStatus) { reports.add("initialized") }
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Comparing whole lists checks the order of the callbacks and that onAdsAvailable was
        // never called.
        assertEquals(listOf("initialized", "exhausted $appOpenUnit"), reports)
    }

    @Test
    fun loadsThatCompleteAfterTheQueueFilledLeaveItsAdsAsTheyWere() {
        // One slot, so the first enqueue fills the queue.
        val queue = AdsQueue<AdsQueueItem<String>>(1, appOpenUnit, object : AdsQueueCallback {
            override fun onAdsAvailable(adUnitId: String) {}
            override fun onAdsExhausted(adUnitId: String) {}
            override fun adsSDKInitialized(initializationStatus: InitializationStatus) {}
        })
        // Two loads started on successive ticks while the one slot was free, both answered.
        queue.enqueue(AdsQueueItem(Timestamp(System.currentTimeMillis()), "first ad"))
        queue.enqueue(AdsQueueItem(Timestamp(System.currentTimeMillis()), "second ad"))
        // The second ad found the slot taken and was not added.
        assertEquals(1, queue.size())
        // The ad kept is the one that arrived first, not the latest.
        assertEquals("first ad", queue.dequeue()!!.adObject)
    }
}
