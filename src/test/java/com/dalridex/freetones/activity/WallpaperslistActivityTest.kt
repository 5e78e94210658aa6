/*
 * Tests the wallpaper grid of one category, Nature with CATID 11, against the local test server.
 * The first test waits for the first page of 10 and its first image to load. It then scrolls to
 * page up to the server's 13 and taps the last cell, checking the extras handed to
 * FullScreenWallpaper. The second test builds the screen inside offline so the first request
 * fails. It then taps the error view's retry and expects the first page to load.
 */
package com.dalridex.freetones.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.offline
import com.dalridex.freetones.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WallpaperslistActivityTest {

    @Test
    fun gridPagesToTheEndAndOpensTheCarousel() {
        // startServer returns the server's base URL, and the expected image URL below is built
        // from it.
        val server = Host.startServer()
        val screen = Robolectric.buildActivity(WallpaperslistActivity::class.java,
            Intent().putExtra("NAME", "Nature").putExtra("CATID", 11)).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.wallcatylist)
        Host.idleUntil { grid.adapter != null }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(10, grid.adapter!!.itemCount)
        // Waits for the image loader to put a bitmap into the first cell, so the grid has real
        // cell heights before it is scrolled.
        Host.idleUntil { grid.getChildAt(0).findViewById<ImageView>(R.id.catimage).drawable is BitmapDrawable }

        // Scrolling down loads the next page (after the code's 3 s of progress row); the server has 13.
        grid.scrollBy(0, 3000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Host.idleUntil { grid.adapter!!.itemCount == 13 }
        // The header starts with the server's total once the second page is in.
        assertTrue(screen.findViewById<TextView>(R.id.seeall).text.startsWith("13 "))
        grid.scrollBy(0, 3000)
        // A full second beyond the 3 s loading delay leaves room for another request, and the
        // count staying at 13 shows none was made at the total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(13, grid.adapter!!.itemCount)

        // Position 12 is off screen, so it is scrolled to and laid out first; before that,
        // findViewHolderForAdapterPosition would return null.
        grid.scrollToPosition(12)
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(12)!!.itemView.performClick()
        // The looper is advanced before the started activity is read, so a start posted after the
        // click is still seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val carousel = shadowOf(screen).nextStartedActivity
        assertEquals(FullScreenWallpaper::class.java.name, carousel.component!!.className)
        assertEquals(13, (carousel.getSerializableExtra(Constants.WALLPAPER_LIST) as List<*>).size)
        assertEquals(12, carousel.getIntExtra(Constants.SELECTED_POSITION, -1))
        val item = (carousel.getSerializableExtra(Constants.WALLPAPER_LIST) as List<*>)[12] as DataItem
        assertEquals(item.id, carousel.getIntExtra("WALLID", -1))
        // OriginalUrl is the server base plus media/wallpapers/<id>.png for the tapped wallpaper.
        assertEquals(server + "media/wallpapers/${item.id}.png", carousel.getStringExtra("OriginalUrl"))
    }

    @Test
    fun retryAfterAFailedFirstPageLoadsIt() {
        Host.startServer()
        // offline returns its block's value, so the screen built while the request fails is used
        // after the block ends.
        val screen = offline {
            Robolectric.buildActivity(WallpaperslistActivity::class.java,
                Intent().putExtra("NAME", "Nature").putExtra("CATID", 11)).setup().get()
                .also { Host.idleUntil { it.findViewById<View>(R.id.error_view).visibility == View.VISIBLE } }
        }
        // The retry runs outside offline, so this request gets an answer.
        screen.findViewById<View>(R.id.error_refresh).performClick()
        val grid = screen.findViewById<RecyclerView>(R.id.wallcatylist)
        Host.idleUntil { grid.adapter?.itemCount == 10 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.error_view).visibility)
    }
}
