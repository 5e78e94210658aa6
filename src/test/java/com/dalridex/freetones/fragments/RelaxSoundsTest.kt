package com.dalridex.freetones.fragments

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.NewNavigationActivity
import com.dalridex.freetones.activity.PlayerActivity
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RelaxSoundsTest {

    @Test
    fun pagesCategoryNineAndOpensThePlayer() {
        Host.startServer()
        ADSDefaultMode.count_ad = 0
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, NewNavigationActivity::class.java).putExtra("FragmentPosition", 2)
        val screen = Robolectric.buildActivity(NewNavigationActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        Host.idleUntil { list.adapter?.itemCount == 10 }

        list.scrollBy(0, 10000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Host.idleUntil { list.adapter?.itemCount == 14 }
        list.scrollBy(0, 10000)
        assertEquals(14, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(13)!!.itemView.performClick()
        val player = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals(13, player.getIntExtra(Constants.SELECTED_POSITION, -1))
        val tones = (player.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>).map { it as DataItem }
        assertEquals(setOf(9), tones.map { it.categoryId }.toSet())
        assertEquals(tones.map { it.title!! }.sortedWith(String.CASE_INSENSITIVE_ORDER), tones.map { it.title })
    }
}
