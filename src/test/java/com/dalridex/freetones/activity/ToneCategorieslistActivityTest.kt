/*
 * Tests the category tone list screen against the local test server, driven by Robolectric.
 * openPopular starts the server, clears the shared ad counter and opens the screen for category 1,
 * then waits for the first page of 10 tones. From there each test scrolls to the end to ask for
 * the next page, advances the main looper past the 3 s loading row, and checks the adapter count.
 * It also checks what a tapped row hands to PlayerActivity. The second test makes the next-page
 * request fail inside offline and checks that the list keeps its tones and asks again on a later
 * scroll.
 */
package com.dalridex.freetones.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.offline
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToneCategorieslistActivityTest {

    /** The list as Categories opens it for "Popular" (12 tones, 10 a page), its first page in. */
    private fun openPopular(): ToneCategorieslistActivity {
        Host.startServer()
        // count_ad is static state that outlives a test, so it is reset here and an earlier test's
        // count cannot change what a tap does.
        ADSDefaultMode.count_ad = 0
        val intent = Intent(RuntimeEnvironment.getApplication(), ToneCategorieslistActivity::class.java)
            .putExtra("NAME", "Popular").putExtra("CATID", 1 as Serializable)
        val screen = Robolectric.buildActivity(ToneCategorieslistActivity::class.java, intent).setup().get()
        // The page size is 10, so a count of 10 means the first page is bound and no loading row
        // is showing.
        Host.idleUntil { screen.findViewById<RecyclerView>(R.id.tonescatylist).adapter?.itemCount == 10 }
        return screen
    }

    @Test
    fun pagesToTheServersTotalAndOpensThePlayer() {
        val screen = openPopular()
        val list = screen.findViewById<RecyclerView>(R.id.tonescatylist)
        // The header counts the server's total, not the rows loaded so far: 12 while only 10 are
        // shown.
        assertEquals("12 " + screen.getString(R.string.tones_available), screen.findViewById<TextView>(R.id.seeall).text)

        // The end of the list asks for the next page, after the loading row's 3 s.
        list.scrollBy(0, 10000)
        // idleFor moves the paused main looper's clock on by 3 s, so the delayed next-page request
        // is made without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Host.idleUntil { list.adapter?.itemCount == 12 }
        // At the total, the end of the list asks for nothing more: no loading row, no request.
        list.scrollBy(0, 10000)
        assertEquals(12, list.adapter!!.itemCount)

        // Position 11 is the last of the 12 tones, and it exists only after the second page has
        // arrived.
        list.findViewHolderForAdapterPosition(11)!!.itemView.performClick()
        val player = shadowOf(screen).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals(11, player.getIntExtra(Constants.SELECTED_POSITION, -1))
        val tones = (player.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>).map { it as DataItem }
        assertEquals(12, tones.size)
        // The player gets the tones in the order the list shows them, which is case-insensitive by
        // title.
        assertEquals(tones.map { it.title!! }.sortedWith(String.CASE_INSENSITIVE_ORDER), tones.map { it.title })
        assertEquals(setOf(1), tones.map { it.categoryId }.toSet())
    }

    @Test
    fun aFailedNextPageLeavesTheTonesOpenAndTheNextScrollAsksAgain() {
        val screen = openPopular()
        val list = screen.findViewById<RecyclerView>(R.id.tonescatylist)
        // Clearing the recorded toasts means the wait below can only be met by a toast from this
        // failed request.
        ShadowToast.reset()
        offline {
            list.scrollBy(0, 10000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            Host.idleUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.something_wrong) }
        }
        // After the failure the count is back to the 10 tones: the loading row is gone and no tone
        // was dropped.
        assertEquals(10, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(9)!!.itemView.performClick()
        assertEquals(PlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // A scrollBy at the bottom moves nothing and raises no scroll event, so the list first
        // goes up 500 px and the next scroll reaches the end again.
        list.scrollBy(0, -500)
        list.scrollBy(0, 10000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Host.idleUntil { list.adapter?.itemCount == 12 }
    }
}
