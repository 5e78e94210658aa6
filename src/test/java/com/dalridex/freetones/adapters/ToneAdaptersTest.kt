/*
 * Tests the tone rows of the older screens (LatestTones, AllTones and FavouriteFragment): playing
 * a tone whose file is missing, and the favourite heart. Each test loads tones from the server
 * through the app's own API client and points the first free tone at a missing file. It hands the
 * list to the screen in its intent and waits, with runUntil, for the rows to bind. playFailsTwice
 * then taps play twice and expects one warning toast each time and the row back to its play
 * button. The heart tests check that the filled heart shows only on the favourited tone's rows,
 * even as rows are recycled while scrolling.
 */
package com.dalridex.freetones.adapters

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.constants.Constant
import com.dalridex.freetones.services.apis.APIInterface
import com.dalridex.freetones.services.apis.ApiClient
import com.dalridex.freetones.services.model.RingtoneFilter
import com.dalridex.freetones.services.models.DataItem
import com.dalridex.freetones.ui.AllTones
import com.dalridex.freetones.ui.LatestTones
import com.dalridex.freetones.ui.fragments.FavouriteFragment
import com.dalridex.freetones.utils.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.Serializable
import java.time.Duration

/** The older screens' tone rows: play on the shared player, and the favourite heart. */
@RunWith(RobolectricTestRunner::class)
class ToneAdaptersTest {

    private lateinit var server: String
    /**
     * A getter, so each use builds its service from whatever ApiClient.getClient() returns at that
     * moment.
     */
    private val api get() = ApiClient.getClient().create(APIInterface::class.java)

    @Before
    fun online() {
        // Runs before every test, so each test starts with the server up and the connection flag
        // set to true.
        server = Host.startServer()
        // What the splash screen records once its ping has an answer.
        PrefManager(RuntimeEnvironment.getApplication()).setIntetnetConnection(true)
    }

    /** Runs the app's clock a frame at a time until [done], while the server and the player answer. */
    private fun runUntil(done: () -> Boolean) {
        // A deadline of 20 s of real time: a condition that never comes true fails the test
        // instead of hanging it.
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            // Each turn runs 50 ms of looper time, then sleeps 10 ms of real time so work on other
            // threads, such as the server's and the player's, can catch up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // A further 100 ms lets the callbacks posted after the condition was met finish, such as
        // the row going back to its play button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /** A tone whose file the server no longer has: its first free tone, pointed at a missing file. */
    private fun withAMissingFile(tones: List<DataItem>): Int =
        tones.indexOfFirst { it.ringtoneFeature == "Free" }.also { tones[it].filePath = server + "media/ringtones/0.wav" }

    /** Plays [position], whose file is gone, twice: one warning each time, and the row shows play again. */
    private fun playFailsTwice(list: RecyclerView, position: Int) {
        // A second play checks that a failed play leaves the row ready to try again, not stuck in
        // its loading state.
        repeat(2) {
            val before = ShadowToast.shownToastCount()
            row(list, position).findViewById<View>(R.id.image_view_item_ringtone_play).performClick()
            runUntil { ShadowToast.shownToastCount() > before }
            // Exactly one more toast: a single failure must not warn twice.
            assertEquals(before + 1, ShadowToast.shownToastCount())
            assertEquals(list.context.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, row(list, position).findViewById<View>(R.id.progress_bar_item_ringtone_play).visibility)
            assertEquals(View.VISIBLE, row(list, position).findViewById<View>(R.id.image_view_item_ringtone_play).visibility)
        }
    }

    /**
     * Null when the row has no make_fav view; otherwise the drawable resource the heart was last
     * set from.
     */
    private fun heart(row: View) = row.findViewById<ImageView?>(R.id.make_fav)?.let { shadowOf(it.drawable).createdFromResId }

    @Test
    fun latestTonesRowWhoseFileIsGone() {
        val latest = RingtoneFilter().apply { setFilterName("updated_at"); setFilterOrder("DESC") }
        // execute() runs the request on this thread, so the tones are in hand before the screen is
        // built.
        val newest = api.getRingtonesByCategorydesc(latest).execute().body()!!.ringtones.data
        val gone = withAMissingFile(newest)
        val screen = Robolectric.buildActivity(LatestTones::class.java, Intent().putExtra(Constant.LATEST_TONES_LIST, ArrayList(newest) as Serializable)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.latest_ringtone_fulllist)
        runUntil { list.adapter?.itemCount == newest.size }
        playFailsTwice(list, gone)
    }

    @Test
    fun allTonesHeartsAndARowWhoseFileIsGone() {
        val all = api.ringtones.execute().body()!!.ringtones
        val gone = withAMissingFile(all.data)
        // The page's total, last page and next page URL go with the list, as the extras AllTones
        // reads.
        val screen = Robolectric.buildActivity(AllTones::class.java, Intent().putExtra(Constant.ALL_TONES_LIST, ArrayList(all.data) as Serializable)
            .putExtra("Total_count", all.total).putExtra("lastPage", all.lastPage).putExtra("nextPage", all.nextPageUrl)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.ringtone_list)
        runUntil { list.adapter?.itemCount == all.data.size }
        playFailsTwice(list, gone)
        // A favourite, then the list scrolled a row at a time: the rows it shows reuse the favourite's.
        row(list, 1).findViewById<View>(R.id.make_fav).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Collects every adapter position that shows a filled heart on any step of the scroll.
        val filled = mutableSetOf<Int>()
        repeat(all.data.size) {
            // Scrolls one row's height per step, as many steps as there are tones, so every row is
            // bound and views get recycled along the way.
            list.scrollBy(0, list.getChildAt(0).height)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (0 until list.childCount).map { list.getChildAt(it) }.filter { heart(it) == R.drawable.ic_baseline_favorite_24 }
                .mapTo(filled) { list.getChildAdapterPosition(it) }
        }
        // Only row 1 was favourited, so a filled heart at any other position would be one a
        // recycled view carried over.
        assertEquals(setOf(1), filled)
    }

    @Test
    fun favouritesHeartAndAFavouriteWhoseFileIsGone() {
        val tones = api.ringtones.execute().body()!!.ringtones.data
        val gone = withAMissingFile(tones)
        // This time no paging extras are passed, only the list.
        val screen = Robolectric.buildActivity(AllTones::class.java, Intent().putExtra(Constant.ALL_TONES_LIST, ArrayList(tones) as Serializable)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.ringtone_list)
        runUntil { list.adapter?.itemCount == tones.size }
        row(list, gone).findViewById<View>(R.id.make_fav).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // A bare AppCompatActivity hosts the fragment; commitNow adds it at once, so its recycler
        // view can be found on the next line.
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, FavouriteFragment()).commitNow()
        val favourites = home.findViewById<RecyclerView>(R.id.recycler_view)
        // One child means the favourite added above, the tone with the missing file, is listed.
        runUntil { favourites.childCount == 1 }
        playFailsTwice(favourites, 0)
        // The heart takes the tone out of the favourites, and a second tap puts it back; the rows
        // bound again still show the failed tone's play button.
        row(favourites, 0).findViewById<View>(R.id.make_fav).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The first tap shows an empty heart on the row, and its progress bar stays hidden after
        // the failed plays.
        assertEquals(R.drawable.ic_baseline_favorite_border_24, heart(row(favourites, 0)))
        assertEquals(View.GONE, row(favourites, 0).findViewById<View>(R.id.progress_bar_item_ringtone_play).visibility)
        row(favourites, 0).findViewById<View>(R.id.make_fav).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The second tap fills the heart again.
        assertEquals(R.drawable.ic_baseline_favorite_24, heart(row(favourites, 0)))
    }
}
