/*
 * Drives HomeActivity against the server. Once the all-categories button is enabled, the
 * wallpapers button must open NewNavigationActivity at fragment position 3. That section's
 * fragment must survive a pause, stop and restart. The all-categories button must hand three
 * categories to ViewAllWallCategoryActivity, whose grid shows them and whose back press finishes
 * only itself.
 */
package com.dalridex.freetones.activity

import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.R
import com.dalridex.freetones.utils.Constants
import com.dalridex.freetones.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun sectionsAndAllWallpaperCategoriesOpen() {
        Host.startServer()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val all = home.findViewById<Button>(R.id.home_all_wall_categories)
        // Nothing is clicked until the all-categories button is enabled, which is the sign that
        // home has loaded.
        Host.idleUntil { all.isEnabled }
        home.findViewById<Button>(R.id.home_wallpapers).performClick()
        val section = shadowOf(home).nextStartedActivity
        assertEquals(NewNavigationActivity::class.java.name, section.component!!.className)
        assertEquals(3, section.getIntExtra("FragmentPosition", 0))
        // Back from another screen, the section keeps the page it shows.
        val nav = Robolectric.buildActivity(NewNavigationActivity::class.java, section).setup()
        // Idling lets the section commit its fragment before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = nav.get().supportFragmentManager.findFragmentById(R.id.containerview)
        assertNotNull(shown)
        // assertSame checks that the same instance is still shown after the activity comes back to
        // the front, not just an equal fragment.
        nav.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(shown, nav.get().supportFragmentManager.findFragmentById(R.id.containerview))

        all.performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The categories travel as a serializable list extra, and all three must be in it.
        assertEquals(3, (intent.getSerializableExtra(Constants.WALL_CATY_LIST) as List<*>).size)
        val seeAll = Robolectric.buildActivity(ViewAllWallCategoryActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val grid = seeAll.findViewById<RecyclerView>(R.id.wallcatyfulllist)
        assertEquals(3, grid.adapter!!.itemCount)
        seeAll.onBackPressed()
        // Back must finish only the see-all screen and leave home running.
        assertTrue(seeAll.isFinishing && !home.isFinishing)
    }
}
