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

    private fun players() = Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive }

    @Test
    fun theViewsPlayerGoesWithTheView() {
        val before = players()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, FavouriteFragment()).commitNow()
        assertEquals(before + 1, players())
        screen.pause().stop().destroy()
        Host.idleUntil { players() == before }
    }
}
