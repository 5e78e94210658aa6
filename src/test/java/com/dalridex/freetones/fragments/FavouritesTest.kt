/*
 * Tests favouriting one tone from the player and the favourites section that lists it. The test
 * opens the player through Host.openPlayer and taps its heart. It reads the tone's isfavourite
 * column from the database and the heart's top drawable. Then it opens section 4 to check that the
 * favourite is listed and that tapping it opens the player on that tone. A second tap on the heart
 * removes the favourite, and a freshly opened section shows its empty text.
 */
package com.dalridex.freetones.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.NewNavigationActivity
import com.dalridex.freetones.activity.PlayerActivity
import com.dalridex.freetones.database.DBManager
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    /**
     * Opens the database, reads the isfavourite column of tone 109's row (the tone the favourites
     * list is later checked to hold) and closes the database again.
     */
    private fun isFavourite(player: PlayerActivity): Int {
        val db = DBManager(player).open()
        val row = db.getFavvalue(109)
        val value = row.getInt(row.getColumnIndexOrThrow("isfavourite"))
        db.close()
        return value
    }

    /**
     * compoundDrawables is ordered left, top, right, bottom, so index 1 is the heart drawn above
     * the text.
     */
    private fun heart(player: PlayerActivity) =
        shadowOf(player.findViewById<AppCompatTextView>(R.id.addasfav).compoundDrawables[1]).createdFromResId

    /**
     * Each call builds a new activity, so the section reads the database as it stands at that
     * moment.
     */
    private fun favourites(): NewNavigationActivity =
        Robolectric.buildActivity(NewNavigationActivity::class.java, Intent().putExtra("FragmentPosition", 4)).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun heartAddsAndRemovesAFavouriteAndTheSectionListsAndOpensIt() {
        val player = Host.openPlayer()

        player.findViewById<View>(R.id.addasfav).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // 1 in the isfavourite column marks the tone as a favourite.
        assertEquals(1, isFavourite(player))
        assertEquals(R.drawable.ic_baseline_favorite_24, heart(player))

        val section = favourites()
        val favs = section.findViewById<RecyclerView>(R.id.fav_recycler_view)
        assertEquals(1, favs.adapter!!.itemCount)
        favs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(section).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, open.component!!.className)
        // Building a player from the intent the row started checks that the tapped favourite opens
        // on its own title.
        val opened = Robolectric.buildActivity(PlayerActivity::class.java, open).setup().get()
        assertEquals("Arcade", opened.findViewById<TextView>(R.id.tone_title).text.toString())
        assertEquals(109, ((open.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>)[0] as DataItem).id)

        player.findViewById<View>(R.id.addasfav).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The second tap clears the column back to 0 and swaps the drawable to ic_heart.
        assertEquals(0, isFavourite(player))
        assertEquals(R.drawable.ic_heart, heart(player))
        val empty = favourites()
        // With no favourites left, the list is hidden and the empty text is shown instead.
        assertEquals(View.GONE, empty.findViewById<View>(R.id.fav_recycler_view).visibility)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.no_fav_data_text).visibility)
    }
}
