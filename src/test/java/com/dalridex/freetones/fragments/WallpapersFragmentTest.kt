/*
 * Drives the newer wallpaper category screens under Robolectric against the test server that
 * Host.startServer brings up, and checks that tapping a category starts WallpaperslistActivity
 * with that category's name and id. One test reaches the grid through NewNavigationActivity, then
 * waits for the adapter and for the second cell's image before it taps. The other test fetches the
 * category list itself through the Retrofit interface and hands it to the "see all" screen as an
 * intent extra. Both tests tap through tap, which clicks a cell and then moves the main looper's
 * clock on before anything is asserted.
 */
package com.dalridex.freetones.fragments

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.NewNavigationActivity
import com.dalridex.freetones.activity.ViewAllWallCategoryActivity
import com.dalridex.freetones.activity.WallpaperslistActivity
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WallpapersFragmentTest {

    /** Taps the grid's item at [position], then lets an interstitial (every third tap) answer "no fill". */
    private fun tap(grid: RecyclerView, position: Int) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound and laid
        // out, so the !! fails the test at once instead of clicking nothing.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The callers read nextStartedActivity only after this returns, so any main-thread work
        // the click posted has run by the time they check what was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun serverCategoriesShowAndOpenTheirWallpapers() {
        Host.startServer()
        // The extra opens the navigation screen on the fragment at position 3; setup() runs it
        // through create, start, resume and visible.
        val nav = Robolectric.buildActivity(NewNavigationActivity::class.java,
            Intent().putExtra("FragmentPosition", 3)).setup().get()
        // The grid's adapter is set only once the server has answered, so the wait polls for it;
        // the ?. also covers the view not being inflated yet.
        Host.idleUntil { nav.findViewById<RecyclerView>(R.id.viewpager_Wallpapers)?.adapter != null }
        val grid = nav.findViewById<RecyclerView>(R.id.viewpager_Wallpapers)
        assertEquals(3, grid.adapter!!.itemCount)
        val second = grid.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Abstract", second.findViewById<TextView>(R.id.titleLabel).text.toString())
        // The tap waits until the cell's image has been loaded into a BitmapDrawable, so the test
        // also covers the image download, not only the title.
        Host.idleUntil { second.findViewById<ImageView>(R.id.catimage).drawable is BitmapDrawable }

        tap(grid, 1)
        // nextStartedActivity removes and returns the oldest recorded start, so a second call
        // would return a later intent or null.
        val list = shadowOf(nav).nextStartedActivity
        assertEquals(WallpaperslistActivity::class.java.name, list.component!!.className)
        assertEquals("Abstract", list.getStringExtra("NAME"))
        assertEquals(12, list.getIntExtra("CATID", -1))
    }

    @Test
    fun seeAllOpensTheTappedCategory() {
        Host.startServer()
        // execute() runs the request synchronously on the test thread, so the screen below is
        // built from the server's real list; wrapping it in ArrayList lets it go in as a
        // Serializable extra.
        val categories = ApiClient().client!!.create(ApIInterface::class.java)
            .getWallpaperCategoryList().execute().body()!!.categories
        val seeAll = Robolectric.buildActivity(ViewAllWallCategoryActivity::class.java,
            Intent().putExtra(Constants.WALL_CATY_LIST, ArrayList(categories!!))).setup().get()
        val grid = seeAll.findViewById<RecyclerView>(R.id.wallcatyfulllist)
        // The list comes from the intent rather than the network, so the test taps straight after
        // setup without waiting for an adapter.
        tap(grid, 2)
        val list = shadowOf(seeAll).nextStartedActivity
        assertEquals(WallpaperslistActivity::class.java.name, list.component!!.className)
        assertEquals("Cities", list.getStringExtra("NAME"))
        // In the server's data, position 2 is "Cities" with id 13, and the id travels as an int
        // extra; -1 only shows if it is missing.
        assertEquals(13, list.getIntExtra("CATID", -1))
    }
}
