/*
 * Tests the relax sounds section of NewNavigationActivity, section 2, which lists category 9. open
 * starts the server, resets the ad counter and returns the section's list. One test pages it from
 * 10 to the server's 14 tones and checks what the last row passes to the player. Another edits the
 * server's real first page down to one tone and serves that from a local HttpServer. The last test
 * fails the next-page request inside offline and checks that the list stays usable and asks again
 * on a later scroll.
 */
package com.dalridex.freetones.fragments

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.NewNavigationActivity
import com.dalridex.freetones.activity.PlayerActivity
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.offline
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RelaxSoundsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(): RecyclerView {
        Host.startServer()
        // The ad counter is reset so no earlier test's taps decide whether a tap here waits on an
        // ad.
        ADSDefaultMode.count_ad = 0
        val intent = Intent(app, NewNavigationActivity::class.java).putExtra("FragmentPosition", 2)
        return Robolectric.buildActivity(NewNavigationActivity::class.java, intent).setup().get().findViewById(R.id.recyclerview)
    }

    /** Opens the section against a stand-in server that answers with the first page of category 9 as [edit] leaves it. */
    private fun openWithFirstPage(edit: (JsonObject) -> Unit): RecyclerView {
        // The body asks for category 9 sorted by title ascending, to fetch the same first page the
        // section loads.
        val filter = """{"category_id":"9","filter_name":"title","filter_order":"ASC"}""".toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(Host.startServer() + "api/v1/guest/ringtones-pagination").post(filter).build()
        val page = JsonParser.parseString(OkHttpClient().newCall(request).execute().body!!.string()).asJsonObject
        // edit changes the ringtones object in place, so the JSON written back out below carries
        // the edit.
        edit(page.getAsJsonObject("ringtones"))
        val reply = page.toString().toByteArray()
        // Port 0 lets the system pick a free port. Every path gets the same 200 reply, so whatever
        // the section asks for, it receives this page.
        val standIn = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        standIn.createContext("/") { ex -> ex.sendResponseHeaders(200, reply.size.toLong()); ex.responseBody.use { it.write(reply) } }
        standIn.start()
        val server = System.getProperty("media.server")
        System.setProperty("media.server", "http://127.0.0.1:${standIn.address.port}/")
        // The property is restored in finally, so only this screen's first request goes to the
        // local server.
        val list = try { open() } finally { System.setProperty("media.server", server) }
        Host.idleUntil { list.adapter != null }
        // The server is stopped only once the adapter exists, which means the first page has been
        // read.
        standIn.stop(0)
        return list
    }

    @Test
    fun pagesCategoryNineAndOpensThePlayer() {
        val list = open()
        Host.idleUntil { list.adapter?.itemCount == 10 }

        list.scrollBy(0, 10000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The server has 14 tones in category 9, so the second page adds 4.
        Host.idleUntil { list.adapter?.itemCount == 14 }
        list.scrollBy(0, 10000)
        // At the total, a further scroll leaves the count at 14 with no loading row.
        assertEquals(14, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(13)!!.itemView.performClick()
        val player = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals(13, player.getIntExtra(Constants.SELECTED_POSITION, -1))
        val tones = (player.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>).map { it as DataItem }
        assertEquals(setOf(9), tones.map { it.categoryId }.toSet())
        // The tones reach the player in case-insensitive title order, as listed.
        assertEquals(tones.map { it.title!! }.sortedWith(String.CASE_INSENSITIVE_ORDER), tones.map { it.title })
    }

    @Test
    fun listsAFirstPageOfOneTone() {
        val list = openWithFirstPage { tones ->
            tones.add("data", JsonArray().apply { add(tones.getAsJsonArray("data")[0]) })
            // total is set to 1 to match the single tone, so the list is already at its end.
            tones.addProperty("total", 1)
        }
        // One item and no loading row: a first page that is also the last asks for nothing more.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aFailedNextPageLeavesTheTonesOpenAndTheNextScrollAsksAgain() {
        val list = open()
        Host.idleUntil { list.adapter?.itemCount == 10 }
        offline {
            list.scrollBy(0, 10000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            Host.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.something_wrong) }
        }
        // After the failure, row 9 still opens the player at its own position.
        list.findViewHolderForAdapterPosition(9)!!.itemView.performClick()
        assertEquals(9, shadowOf(app).nextStartedActivity.getIntExtra(Constants.SELECTED_POSITION, -1))

        // A scrollBy at the bottom moves nothing and raises no scroll event, so the list first
        // goes up 500 px and the next scroll reaches the end again.
        list.scrollBy(0, -500)
        list.scrollBy(0, 10000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Host.idleUntil { list.adapter?.itemCount == 14 }
    }
}
