/*
 * Checks the splash screen's connection check, whose ping target comes from the system property
 * ping.host. Online, the splash counts the open and starts HomeActivity no earlier than six
 * seconds later. Offline, it shows the no-connection toast and stays put. When the network comes
 * back, it continues to HomeActivity. JUnit creates a new instance for each test, so pingHost
 * reads the property before that test changes it, and restorePingHost puts it back afterwards.
 */
package com.dalridex.freetones.ui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val pingHost = System.getProperty("ping.host")

    @After
    fun restorePingHost() {
        System.setProperty("ping.host", pingHost)
    }

    @Test
    fun onlineCountsTheOpenAndOpensHomeAfterSixSeconds() {
        Host.startServer()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The first launch stores an open count of 1 in mypref.
        assertEquals(1, splash.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("number_of_opens", 0))
        // uptimeMillis follows Robolectric's clock, which only moves when the looper is idled, so
        // the difference measures the time the test has advanced.
        val start = SystemClock.uptimeMillis()
        // The ping answers on a background thread while the main looper's clock moves on.
        Host.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); shadowOf(splash).peekNextStartedActivity() != null }
        // The home screen must not start before six seconds of looper time have passed.
        assertTrue(SystemClock.uptimeMillis() - start >= 6000)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineShowsNoConnectionToastAndStays() {
        // Ping refuses a broadcast address without -b: it exits non-zero and sends nothing.
        System.setProperty("ping.host", "255.255.255.255")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The toast only appears after the ping has failed, so the test waits for it before
        // comparing the text.
        Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(splash.getString(R.string.no_active_connection), ShadowToast.getTextOfLatestToast())
        // Seven seconds is past the six-second delay the online path uses, and still nothing has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun offlineGoesOnOnceTheConnectionComesBack() {
        Host.startServer()
        // The current network and its info are kept so they can be given back once the test has
        // run offline.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        val online = connectivity.activeNetworkInfo
        // Clearing the active network info makes the connection look absent.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        System.setProperty("ping.host", "255.255.255.255")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == splash.getString(R.string.no_active_connection) }

        System.setProperty("ping.host", pingHost)
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Calling onAvailable on every registered callback does what the system does when a
        // network comes back; this is the splash's cue to check again.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        // A 10000 timeout gives the repeated ping and the six-second delay time to finish.
        Host.idleUntil(10000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
