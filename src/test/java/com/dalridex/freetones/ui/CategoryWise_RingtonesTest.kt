package com.dalridex.freetones.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.constants.Constant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategoryWise_RingtonesTest {

    private fun playbackThreads() = Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive }

    /** Lays the list out in a short window, scrolls it by [dy], and waits out the loading row's 3 s. */
    private fun scroll(list: RecyclerView, dy: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 300)
        list.scrollBy(0, dy)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun aFailedNextPageLetsTapsOpenTonesAndPagingGoesOnOnceTheNetworkIsBack() {
        Host.startServer()
        val before = playbackThreads()
        // "Popular" (1): twelve tones, ten a page.
        val screen = Robolectric.buildActivity(CategoryWise_Ringtones::class.java, Intent().putExtra(Constant.CATEGORY_ID, "1")).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.latest_tone_list)
        Host.idleUntil { list.adapter?.itemCount == 10 }

        // The network is down when the next page is asked for.
        val closed = ServerSocket(0).use { it.localPort }
        val network = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", closed)))
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
        try {
            scroll(list, 100000)
            Host.idleUntil { ShadowToast.getTextOfLatestToast() == screen.get().getString(R.string.something_wrong) }
        } finally {
            ProxySelector.setDefault(network)
        }
        list.getChildAt(0).findViewById<View>(R.id.clicktonext).performClick()
        assertEquals(RingtoneActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        scroll(list, -10)
        scroll(list, 10)
        Host.idleUntil { list.adapter?.itemCount == 12 }

        screen.pause().stop().destroy()
        Host.idleUntil { playbackThreads() == before }
    }
}
