/*
 * Exercises the AllTones screen fed with the server's first page of ringtones, as the home screen
 * passes it in. open fetches that page synchronously and builds the screen with the list, total,
 * last page and next-page URL as extras. A caller can replace the next-page URL, for example with
 * one pointing at a port nobody listens on. One test checks that a failed page load leaves rows
 * clickable and that scrolling retries the load. The other counts playback threads to see that the
 * screen's player is released once the screen is destroyed.
 */
package com.dalridex.freetones.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.constants.Constant
import com.dalridex.freetones.services.apis.APIInterface
import com.dalridex.freetones.services.apis.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.Serializable
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class AllTonesTest {

    /** The screen as the home's "all tones" opens it, with the server's first page; the next one from [nextPage]. */
    private fun open(nextPage: String? = null): ActivityController<AllTones> {
        Host.startServer()
        // execute() runs on the test thread, so the extras below hold the server's real first page
        // and paging values.
        val all = ApiClient.getClient().create(APIInterface::class.java).ringtones.execute().body()!!.ringtones
        // The list is wrapped in an ArrayList and cast to Serializable so the call resolves to the
        // Serializable putExtra overload.
        return Robolectric.buildActivity(AllTones::class.java, Intent().putExtra(Constant.ALL_TONES_LIST, ArrayList(all.data) as Serializable)
            .putExtra("Total_count", all.total).putExtra("lastPage", all.lastPage).putExtra("nextPage", nextPage ?: all.nextPageUrl)).setup()
    }

    @Test
    fun aFailedNextPageLetsTapsOpenTonesAndTheNextScrollAsksAgain() {
        // The network is down when the next page is asked for.
        val closed = ServerSocket(0).use { it.localPort }
        val screen = open("http://127.0.0.1:$closed/api/v1/guest/ringtones-pagination?page=2").get()
        val list = screen.findViewById<RecyclerView>(R.id.ringtone_list)
        val wrong = screen.getString(R.string.something_wrong)
        // Scrolling far past the end makes the list reach its last row, which is what triggers the
        // next-page request.
        Host.scroll(list, 100000)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == wrong }

        // The row still opens the player after the failure, so a failed load does not leave the
        // list blocked.
        list.getChildAt(0).findViewById<View>(R.id.clicktonext).performClick()
        assertEquals(RingtoneActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The toast count taken here lets the wait below look for exactly one new failure, not the
        // earlier one.
        val failures = ShadowToast.shownToastCount()
        // Scrolling back and then to the end again reaches the end check a second time; the extra
        // toast proves a new request was made.
        Host.scroll(list, -10)
        Host.scroll(list, 10)
        Host.idleUntil { ShadowToast.shownToastCount() == failures + 1 }
        assertEquals(wrong, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingReleasesThePlayer() {
        // Counted before the screen opens, so other tests' players do not affect the comparison;
        // the screen is expected to add exactly one.
        val before = Host.playbackThreads()
        val screen = open()
        assertEquals(before + 1, Host.playbackThreads())
        // Destroying the screen should release its player; the wait allows the playback thread
        // time to end.
        screen.pause().stop().destroy()
        Host.idleUntil { Host.playbackThreads() == before }
    }
}
