/*
 * Tests the categories section of NewNavigationActivity, section 1, against the local test server.
 * Each test starts the server and resets the shared ad counter before opening the section. The
 * tests check which categories the grid shows and the NAME and CATID it passes to
 * ToneCategorieslistActivity. They also cover the error view with its retry, and how taps are
 * counted for the interstitial ad. Started activities are read from the application's shadow; each
 * read removes the intent it returns.
 */
package com.dalridex.freetones.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.NewNavigationActivity
import com.dalridex.freetones.activity.ToneCategorieslistActivity
import com.dalridex.freetones.utils.ADSDefaultMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategoriesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Host.startServer()
        // Tap counting starts at 0, so the third tap in the interstitial test is the first to
        // wait.
        ADSDefaultMode.count_ad = 0
    }

    private fun openSection(): NewNavigationActivity {
        val intent = Intent(app, NewNavigationActivity::class.java).putExtra("FragmentPosition", 1)
        return Robolectric.buildActivity(NewNavigationActivity::class.java, intent).setup().get()
    }

    private fun grid(screen: NewNavigationActivity) = screen.findViewById<RecyclerView>(R.id.viewpagercategory)

    private fun tap(grid: RecyclerView, position: Int) =
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun showsTheCategoriesAndOpensOne() {
        val grid = grid(openSection())
        // Four cells are bound once the list is in, since one of the server's five categories is
        // left out.
        Host.idleUntil { grid.childCount == 4 }
        // The server sends Popular, Funny, Relax, Love, Classic; the grid leaves out the third.
        val titles = (0 until 4).map {
            grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.categorytitle).text.toString()
        }
        assertEquals(listOf("Popular", "Funny", "Love", "Classic"), titles)

        tap(grid, 1)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ToneCategorieslistActivity::class.java.name, opened.component!!.className)
        assertEquals("Funny", opened.getStringExtra("NAME"))
        // Funny's id, 2, is what the list screen is opened with.
        assertEquals(2, opened.getIntExtra("CATID", -1))
    }

    @Test
    fun errorViewThenRetryListsThem() {
        val server = System.getProperty("media.server")
        // Binds a free port and closes it at once, so nothing listens there and the section's
        // first request is refused.
        val closed = ServerSocket(0).use { it.localPort }
        System.setProperty("media.server", "http://127.0.0.1:$closed/")
        // The property is restored in finally, even if opening throws, so the retry and later
        // tests go to the real server.
        val screen = try { openSection() } finally { System.setProperty("media.server", server) }
        val error = screen.findViewById<View>(R.id.error_view)
        Host.idleUntil { error.visibility == View.VISIBLE }
        // Nothing is bound while the error view is up.
        assertEquals(0, grid(screen).childCount)

        screen.findViewById<View>(R.id.error_refresh).performClick()
        Host.idleUntil { grid(screen).childCount == 4 }
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun thirdTapWaitsForTheInterstitialAndGoesOnWithoutOne() {
        val grid = grid(openSection())
        Host.idleUntil { grid.childCount == 4 }
        tap(grid, 0)
        assertEquals("Popular", shadowOf(app).nextStartedActivity.getStringExtra("NAME"))
        tap(grid, 3)
        assertEquals("Classic", shadowOf(app).nextStartedActivity.getStringExtra("NAME"))

        tap(grid, 2)
        // The third tap starts nothing at once: it waits on the interstitial load.
        assertNull(shadowOf(app).nextStartedActivity)
        // After 1 s of looper time, with no ad loaded, the tapped category opens anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("Love", opened.getStringExtra("NAME"))
        assertEquals(3, opened.getIntExtra("CATID", -1))

        // The failed load starts the count again: the sixth tap waits as well.
        repeat(2) { tap(grid, 0) }
        assertEquals("Popular", shadowOf(app).nextStartedActivity.getStringExtra("NAME"))
        assertEquals("Popular", shadowOf(app).nextStartedActivity.getStringExtra("NAME"))
        tap(grid, 0)
        // The sixth tap waits again, like the third.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
