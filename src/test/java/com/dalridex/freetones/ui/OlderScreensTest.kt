/*
 * Walks the older screens end to end against the test server: the category grid with its premium
 * lock and unlock dialog, the reward timer service, a category's tone list, the player and the
 * favourites. It also checks the all, latest and relax tone lists against the API's own answers,
 * and covers the wallpapers, the full-screen viewer and the uploads screen. host puts a fragment
 * into a bare AppCompatActivity. filled waits for a given row count and then lays the list out, so
 * that row and title can reach bound view holders.
 */
package com.dalridex.freetones.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.HomeActivity
import com.dalridex.freetones.constants.Constant
import com.dalridex.freetones.iap.InApp_Activity
import com.dalridex.freetones.services.BroadcastService
import com.dalridex.freetones.services.apis.APIInterface
import com.dalridex.freetones.services.apis.ApiClient
import com.dalridex.freetones.services.model.RingtoneFilter
import com.dalridex.freetones.services.models.DataItem
import com.dalridex.freetones.ui.alldialogs.UnlockDialogs
import com.dalridex.freetones.ui.fragments.CategoriesActivty_New
import com.dalridex.freetones.ui.fragments.FavouriteFragment
import com.dalridex.freetones.ui.fragments.Relaxtones
import com.dalridex.freetones.ui.fragments.UploadrRingtoneFragment
import com.dalridex.freetones.ui.wallpapers.FullScreenWallpaper
import com.dalridex.freetones.ui.wallpapers.WallpapersFragment
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {

    /**
     * commitNow runs the transaction before returning, so the fragment's views exist as soon as
     * host returns.
     */
    private fun host(fragment: Fragment): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }

    /**
     * Laying the list out at 1080 by 4000 pixels binds every row that fits;
     * findViewHolderForAdapterPosition only finds rows that are bound this way.
     */
    private fun filled(list: RecyclerView, count: Int): RecyclerView {
        Host.idleUntil { list.adapter?.itemCount == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    /**
     * The !! fails the test if the position lies outside the laid-out area and so has no holder.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun title(list: RecyclerView, position: Int) = row(list, position).findViewById<TextView>(R.id.ringtone_item_name).text.toString()

    @Test
    fun premiumCategoryUnlockedByRewardOpensItsTonesThePlayerAndFavourites() {
        Host.startServer()
        val categories = CategoriesActivty_New()
        val home = host(categories)
        // The server's five categories less the one at index 2 (relax sounds); "Love" (3) is premium.
        val grid = filled(home.findViewById(R.id.categories_recyclerview), 4)
        // The lock icon on row 2 marks that category as premium before anything is unlocked.
        assertEquals(View.VISIBLE, row(grid, 2).findViewById<View>(R.id.categoryLock).visibility)
        row(grid, 2).performClick()
        // The dialog is added by a transaction the click posts; executing it now lets
        // findFragmentByTag find the dialog.
        home.supportFragmentManager.executePendingTransactions()
        val dialog = home.supportFragmentManager.findFragmentByTag(UnlockDialogs.TAG) as UnlockDialogs
        assertTrue(dialog.dialog!!.isShowing)
        dialog.requireView().findViewById<Button>(R.id.pay).performClick()
        // Pay starts the purchase screen for a result, so it is recorded as a started-for-result
        // intent, not a plain start.
        assertEquals(InApp_Activity::class.java.name, shadowOf(home).nextStartedActivityForResult.intent.component!!.className)

        // No rewarded ad ever fills here: the dialog's callback after a reward.
        categories.onAdrewardSuccess(2)
        // The app only asks for the timer service to start; the shadow records the intent, and the
        // test builds the service itself from it.
        val timer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(3, timer.getIntExtra("TIMER_ID", 0))
        val service = Robolectric.buildService(BroadcastService::class.java, timer).create().startCommand(0, 1).get()
        // For this unlock, the foreground notification's id equals category id 3.
        assertEquals(3, shadowOf(service).lastForegroundNotificationId)
        // Tapping the notification leads back to HomeActivity.
        assertEquals(HomeActivity::class.java.name,
            shadowOf(shadowOf(service).lastForegroundNotification.contentIntent).savedIntent.component!!.className)

        // The unlock also opens the category's tones, passing the id as a string extra.
        val opened = shadowOf(home).nextStartedActivity
        assertEquals("3", opened.getStringExtra(Constant.CATEGORY_ID))
        val toneList = Robolectric.buildActivity(CategoryWise_Ringtones::class.java, opened).setup().get()
        // Category 3 lists five tones.
        val tones = filled(toneList.findViewById(R.id.latest_tone_list), 5)
        // Marking row 1 as a favourite here is what the favourites list shows at the end of the
        // test.
        row(tones, 1).findViewById<View>(R.id.make_fav).performClick()
        row(tones, 1).findViewById<View>(R.id.clicktonext).performClick()
        val play = shadowOf(toneList).nextStartedActivity
        // The tapped row's position reaches the player as SELECTED_POSITION.
        assertEquals(1, play.getIntExtra(Constant.SELECTED_POSITION, -1))
        val player = Robolectric.buildActivity(RingtoneActivity::class.java, play).setup().get()
        // The player gets the whole list as a Serializable extra; index 1 is the tone that was
        // tapped.
        val tone = (play.getSerializableExtra(Constant.RINGTONE_LIST) as List<*>)[1] as DataItem
        assertEquals(1, player.findViewById<ViewPager>(R.id.viewpager).currentItem)
        // The pager opens on the tapped tone and shows that tone's download count.
        assertEquals(tone.totalDownloads.toString(), player.findViewById<TextView>(R.id.totaldownloads).text.toString())

        // A fresh FavouriteFragment reads back the one favourite added above.
        val favourites = filled(host(FavouriteFragment()).findViewById(R.id.recycler_view), 1)
        assertEquals(tone.title, title(favourites, 0))
    }

    @Test
    fun allLatestAndRelaxTonesListTheServersTones() {
        Host.startServer()
        val api = ApiClient.getClient().create(APIInterface::class.java)
        // Each list screen is built from the same API answer its assertion compares against, so
        // the test follows the server's data.
        val all = api.ringtones.execute().body()!!.ringtones
        val allTones = Robolectric.buildActivity(AllTones::class.java, Intent().putExtra(Constant.ALL_TONES_LIST, ArrayList(all.data) as Serializable)
            .putExtra("Total_count", all.total).putExtra("lastPage", all.lastPage).putExtra("nextPage", all.nextPageUrl)).setup().get()
        // Every row must be bound, and the first row shows the first title the server sent.
        assertEquals(all.data[0].title, title(filled(allTones.findViewById(R.id.ringtone_list), all.data.size), 0))

        val latest = RingtoneFilter().apply { setFilterName("updated_at"); setFilterOrder("DESC") }
        val newest = api.getRingtonesByCategorydesc(latest).execute().body()!!.ringtones.data
        val latestTones = Robolectric.buildActivity(LatestTones::class.java, Intent().putExtra(Constant.LATEST_TONES_LIST, ArrayList(newest) as Serializable)).setup().get()
        assertEquals(newest[0].title, title(filled(latestTones.findViewById(R.id.latest_ringtone_fulllist), newest.size), 0))

        // Relax sounds: category 9, the first page of its 14 tones by title.
        val relax = filled(host(Relaxtones()).findViewById(R.id.latest_tone_list), 10)
        val byTitle = RingtoneFilter().apply { setCategoryId("9"); setFilterName("title"); setFilterOrder("ASC") }
        // The ten titles must match, in order, the API's first page for category 9 sorted by title
        // ascending.
        assertEquals(api.getRingtonesByCategoryAsc(byTitle).execute().body()!!.ringtones.data.map { it.title }, (0 until 10).map { title(relax, it) })
    }

    @Test
    fun wallpaperCategoriesAWallpaperFullScreenAndUploadsWithoutAnAccount() {
        val server = Host.startServer()
        // The older wallpapers: 16 fixed categories drawn from the app's own images.
        val walls = filled(host(WallpapersFragment()).findViewById(R.id.recyclerView), 16)
        assertTrue(walls.isShown)
        assertEquals("Abstract", row(walls, 0).findViewById<TextView>(R.id.name).text.toString())

        // Host.wallpapers returns the server's wallpapers for category "11"; the first one's file
        // path is used.
        val url = Host.wallpapers("11")[0].filePath!!
        // The file URL points at the test server, so the full-screen image is loaded from there.
        assertTrue(url.startsWith(server))
        val full = Robolectric.buildActivity(FullScreenWallpaper::class.java, Intent().putExtra("OriginalUrl", url)).setup().get()
        val photo = full.findViewById<PhotoView>(R.id.photoView)
        // The image loads asynchronously; a non-null drawable means it arrived.
        Host.idleUntil { photo.drawable != null }
        assertTrue(photo.isShown)

        // The server keeps no accounts, so "my uploads" is refused: the loader stops and the screen says so.
        val uploads = host(UploadrRingtoneFragment())
        // The loader is hidden once the refused request returns, which is the signal to check the
        // toast.
        Host.idleUntil { uploads.findViewById<View>(R.id.data_loading).visibility == View.GONE }
        assertEquals("Some thing went wrong", ShadowToast.getTextOfLatestToast())
    }
}
