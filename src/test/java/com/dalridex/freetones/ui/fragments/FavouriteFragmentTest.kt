/*
 * Checks that FavouriteFragment's player lives exactly as long as its view: adding the fragment to
 * a bare activity adds one playback thread, and destroying the activity removes it again.
 */
package com.dalridex.freetones.ui.fragments

import androidx.appcompat.app.AppCompatActivity
import com.dalridex.freetones.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouriteFragmentTest {

    @Test
    fun theViewsPlayerGoesWithTheView() {
        val before = Host.playbackThreads()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, FavouriteFragment()).commitNow()
        // commitNow has created the fragment's view by this point, so the player is expected to
        // exist straight away.
        assertEquals(before + 1, Host.playbackThreads())
        screen.pause().stop().destroy()
        Host.idleUntil { Host.playbackThreads() == before }
    }
}
