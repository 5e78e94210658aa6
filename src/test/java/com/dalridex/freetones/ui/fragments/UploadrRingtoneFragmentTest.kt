/*
 * Robolectric tests for UploadrRingtoneFragment, hosted in a bare AppCompatActivity and talking to
 * the server that Host starts. One test waits for the refused load to settle, then clicks every
 * status chip. The other destroys the screen before any answer arrives and waits for the playback
 * threads to fall back to their earlier count.
 */
package com.dalridex.freetones.ui.fragments

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class UploadrRingtoneFragmentTest {

    // The server keeps no accounts, so "my uploads" is always refused.
    private fun open(): ActivityController<AppCompatActivity> {
        Host.startServer()
        return Robolectric.buildActivity(AppCompatActivity::class.java).setup().also {
            // commitNow attaches the fragment synchronously, so its views can be looked up as soon
            // as open() returns.
            it.get().supportFragmentManager.beginTransaction().add(android.R.id.content, UploadrRingtoneFragment()).commitNow()
        }
    }

    @Test
    fun statusChipsAfterARefusalShowNothing() {
        val screen = open().get()
        // Waiting for the loader to hide means the refusal has been handled before the chips are
        // clicked.
        Host.idleUntil { screen.findViewById<View>(R.id.data_loading).visibility == View.GONE }
        for (chip in listOf(R.id.approved, R.id.pending, R.id.rejected)) screen.findViewById<View>(chip).performClick()
        // A null adapter shows that no chip built a list out of the refusal.
        assertNull(screen.findViewById<RecyclerView>(R.id.recycler_view).adapter)
    }

    @Test
    fun leavingBeforeTheAnswerEndsQuietlyAndFreesThePlayer() {
        // This count is the baseline, so threads that other tests leave running don't count
        // against this one.
        val before = Host.playbackThreads()
        open().pause().stop().destroy()
        // Real sleeps let the server's late answer arrive, and the looper runs its callbacks
        // against the destroyed fragment.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        Host.idleUntil { Host.playbackThreads() == before }
    }
}
