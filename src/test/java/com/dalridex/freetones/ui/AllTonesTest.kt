package com.dalridex.freetones.ui

import android.content.Intent
import android.os.Looper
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AllTonesTest {

    /** The screen as the home's "all tones" opens it, with the server's first page; the next one from [nextPage]. */
    private fun open(nextPage: String? = null): ActivityController<AllTones> {
        Host.startServer()
        val all = ApiClient.getClient().create(APIInterface::class.java).ringtones.execute().body()!!.ringtones
        return Robolectric.buildActivity(AllTones::class.java, Intent().putExtra(Constant.ALL_TONES_LIST, ArrayList(all.data) as Serializable)
            .putExtra("Total_count", all.total).putExtra("lastPage", all.lastPage).putExtra("nextPage", nextPage ?: all.nextPageUrl)).setup()
    }

    private fun playbackThreads() = Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive }

    @Test
    fun aFailedNextPageLetsTapsOpenTonesAndTheNextScrollAsksAgain() {
        // The network is down when the next page is asked for.
        val closed = ServerSocket(0).use { it.localPort }
        val screen = open("http://127.0.0.1:$closed/api/v1/guest/ringtones-pagination?page=2").get()
        val list = screen.findViewById<RecyclerView>(R.id.ringtone_list)
        val wrong = screen.getString(R.string.something_wrong)
        scroll(list, 100000)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == wrong }

        list.getChildAt(0).findViewById<View>(R.id.clicktonext).performClick()
        assertEquals(RingtoneActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val failures = ShadowToast.shownToastCount()
        scroll(list, -10)
        scroll(list, 10)
        Host.idleUntil { ShadowToast.shownToastCount() == failures + 1 }
        assertEquals(wrong, ShadowToast.getTextOfLatestToast())
    }

    /** Lays the list out in a short window, scrolls it by [dy], and waits out the loading row's 3 s. */
    private fun scroll(list: RecyclerView, dy: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 300)
        list.scrollBy(0, dy)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun leavingReleasesThePlayer() {
        val before = playbackThreads()
        val screen = open()
        assertEquals(before + 1, playbackThreads())
        screen.pause().stop().destroy()
        Host.idleUntil { playbackThreads() == before }
    }
}
