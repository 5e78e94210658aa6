/*
 * Checks CategoryWise_Ringtones for category "1" against the test server. The first page of ten
 * rows loads, and the next page is then requested while offline, which ends in the failure toast.
 * Afterwards a row must still open RingtoneActivity, and one scroll back and forward must fetch
 * the remaining two tones once the network is back. Destroying the screen must bring the playback
 * thread count back to where it started.
 */
package com.dalridex.freetones.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.constants.Constant
import com.dalridex.freetones.offline
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CategoryWise_RingtonesTest {

    @Test
    fun aFailedNextPageLetsTapsOpenTonesAndPagingGoesOnOnceTheNetworkIsBack() {
        Host.startServer()
        // Counted before the screen opens, so the final wait checks that this screen's player is
        // gone and ignores any others.
        val before = Host.playbackThreads()
        // "Popular" (1): twelve tones, ten a page.
        val screen = Robolectric.buildActivity(CategoryWise_Ringtones::class.java, Intent().putExtra(Constant.CATEGORY_ID, "1")).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.latest_tone_list)
        Host.idleUntil { list.adapter?.itemCount == 10 }

        // The network is down when the next page is asked for.
        offline {
            Host.scroll(list, 100000)
            Host.idleUntil { ShadowToast.getTextOfLatestToast() == screen.get().getString(R.string.something_wrong) }
        }
        // getChildAt(0) is the first attached row, which is enough to show that taps still open
        // the player after the failed load.
        list.getChildAt(0).findViewById<View>(R.id.clicktonext).performClick()
        assertEquals(RingtoneActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        Host.scroll(list, -10)
        Host.scroll(list, 10)
        // Twelve rows means the retried request fetched the last two tones and appended them after
        // the first ten.
        Host.idleUntil { list.adapter?.itemCount == 12 }

        screen.pause().stop().destroy()
        Host.idleUntil { Host.playbackThreads() == before }
    }
}
