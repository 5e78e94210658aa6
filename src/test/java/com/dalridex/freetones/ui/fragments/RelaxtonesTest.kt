/*
 * Checks Relaxtones when its server fails. open points the media.server property at a given
 * address only while the fragment is being created. The first test serves the first page through a
 * relay that forwards requests to the test server and is then stopped, so the next-page request
 * fails while the loaded rows still open the player. The second test opens the screen against a
 * closed port and destroys it at once; the late failure must be handled quietly and the player
 * released.
 */
package com.dalridex.freetones.ui.fragments

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.ui.RingtoneActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RelaxtonesTest {

    /** Opens the relax tones with the server at [server]. */
    private fun open(server: String): ActivityController<AppCompatActivity> {
        // The property is read while the fragment is created inside the try, so restoring it in
        // finally affects only this open.
        val given = System.getProperty("media.server")
        System.setProperty("media.server", server)
        try {
            return Robolectric.buildActivity(AppCompatActivity::class.java).setup().also {
                it.get().supportFragmentManager.beginTransaction().add(android.R.id.content, Relaxtones()).commitNow()
            }
        } finally {
            System.setProperty("media.server", given)
        }
    }

    @Test
    fun aNextPageLostToTheNetworkLeavesTheTonesOpenable() {
        // The first page comes through a link that then goes down, so the next page fails.
        val real = Host.startServer()
        // Binding port 0 gives the relay a free local port.
        val link = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${link.address.port}/"
        // The relay forwards each request's path, method and body to the real server, and rewrites
        // the real address in each reply to its own, so links to later pages also go through the
        // relay.
        link.createContext("/") { ex ->
            val up = URL(real + ex.requestURI.toString().substring(1)).openConnection() as HttpURLConnection
            up.requestMethod = ex.requestMethod
            up.doOutput = true
            up.outputStream.use { it.write(ex.requestBody.readAllBytes()) }
            val body = up.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8).replace(real, base).toByteArray()
            // Every forwarded reply is answered with status 200 and the length of the rewritten
            // body.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        link.start()
        val screen = open(base).get()
        val list = screen.findViewById<RecyclerView>(R.id.latest_tone_list)
        Host.idleUntil { list.adapter?.itemCount == 10 }
        // stop(0) closes the relay at once, after the first ten rows have loaded, so the next-page
        // link it handed out now fails.
        link.stop(0)
        // Laid out, the list's end shows: the next page is asked for 3 s later, and fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.something_wrong) }

        // A bound row still opens RingtoneActivity after the failed page.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clicktonext).performClick()
        assertEquals(RingtoneActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingBeforeTheTonesFailToComeEndsQuietlyAndFreesThePlayer() {
        val before = Host.playbackThreads()
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // screen's request is refused.
        val closed = ServerSocket(0).use { it.localPort }
        // The screen is destroyed before the refused request has been reported back.
        open("http://127.0.0.1:$closed/").pause().stop().destroy()
        // Ten rounds of sleeping and idling let the failure arrive and its main-thread work run
        // after the screen is gone; an exception there would fail the test.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        Host.idleUntil { Host.playbackThreads() == before }
    }
}
