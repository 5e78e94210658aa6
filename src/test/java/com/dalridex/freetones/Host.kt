package com.dalridex.freetones

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.activity.PlayerActivity
import com.dalridex.freetones.activity.ToneCategorieslistActivity
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.models.DataItem
import media.server.MediaServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

/** What the tests share of the host: the media server, and waiting for answers on the main looper. */
object Host {
    val port: Int = System.getProperty("media.port", "8765").toInt()

    fun startServer(): String = MediaServer.start(port)

    /** Runs the main looper until [done] holds, while the server and the app's threads answer. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /** The live playback threads: one for each player not yet released. */
    fun playbackThreads() = Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive }

    /** Lays [list] out in a short window, scrolls it by [dy], and waits out the loading row's 3 s. */
    fun scroll(list: RecyclerView, dy: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 300)
        list.scrollBy(0, dy)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /** The reports the server has kept, one a line. */
    fun reports(): String = URL(startServer() + "reports").readText()

    /** The first page of the wallpapers of [category] as the server has them now. */
    fun wallpapers(category: String): List<DataItem> = ApiClient().client!!.create(ApIInterface::class.java)
        .getWallpapersByCategory(category).execute().body()!!.wallpapers!!.data!!

    /** Opens the player as the user does: a category's list, a tap on its first tone. */
    fun openPlayer(): PlayerActivity {
        startServer()
        val list = Robolectric.buildActivity(
            ToneCategorieslistActivity::class.java,
            Intent().putExtra("CATID", 1).putExtra("NAME", "Bells")
        ).setup().get()
        val tones = list.findViewById<RecyclerView>(R.id.tonescatylist)
        idleUntil { (tones.adapter?.itemCount ?: 0) > 0 }
        tones.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }
}
