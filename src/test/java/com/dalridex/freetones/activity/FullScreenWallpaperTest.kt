/*
 * Robolectric tests of the full-screen wallpaper carousel, reached as a user reaches it.
 * openCarousel starts the server, builds the Abstract grid for category 12, clicks one tile, and
 * builds FullScreenWallpaper from the intent that click started. Each test then drives the pager
 * or the set, download, share and report buttons. It checks the effects in Robolectric shadows of
 * WallpaperManager, DownloadManager, started activities and dialogs, and in the server's data read
 * back through abstract(). Server counters are compared with a value read before the action, so a
 * test depends only on the increase, not on counts that earlier tests left behind.
 */
package com.dalridex.freetones.activity

import android.Manifest
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.preferences.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FullScreenWallpaperTest {

    /**
     * Moves the main looper's clock forward by the given seconds and runs whatever falls due in
     * that time, so posted and delayed UI work happens; idle(2) moves it two seconds.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Category 12 (four wallpapers) as the server has it now. */
    private fun abstract(): List<DataItem> = Host.wallpapers("12")

    /** The carousel as the category's grid opens it on [position]. */
    private fun openCarousel(position: Int): FullScreenWallpaper {
        Host.startServer()
        // CATID goes in as the Int 12, the same category abstract() reads, so the carousel's pages
        // and abstract()'s list line up index by index.
        val list = Robolectric.buildActivity(WallpaperslistActivity::class.java,
            Intent().putExtra("NAME", "Abstract").putExtra("CATID", 12)).setup().get()
        val grid = list.findViewById<RecyclerView>(R.id.wallcatylist)
        // The tile can only be clicked once the grid has an adapter, so a null adapter counts as
        // not loaded yet.
        Host.idleUntil { grid.adapter != null }
        // The !! fails the test if the row at that position was never laid out.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(1)
        // The carousel is built from the intent the grid really started, so the extras are tested
        // as the grid passes them rather than as a test would write them.
        return Robolectric.buildActivity(FullScreenWallpaper::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    @Test
    fun opensOnTheChosenOneSwipesCountsTheViewAndOpensAPageFullScreen() {
        Host.startServer()
        // The chosen wallpaper's counters are read before the carousel opens, so the wait below
        // can see the view that opening it posts.
        val chosen = abstract()[1]
        val carousel = openCarousel(1)
        val pager = carousel.findViewById<ViewPager2>(R.id.viewpager)
        idle(2)
        assertEquals(1, pager.currentItem)
        assertEquals(chosen.title, carousel.supportActionBar!!.title)
        // Opening on page 1 must raise that wallpaper's server view count above the snapshot taken
        // in chosen.
        Host.idleUntil { abstract()[1].totalViews!! > chosen.totalViews!! }

        val walls = abstract()
        // ViewPager2 keeps its pages in an inner RecyclerView as child 0, which gives access to
        // each page's view holder.
        val pages = pager.getChildAt(0) as RecyclerView
        // Visits pages 2 and 3, then page 0, so every page is shown once after page 1. Each page
        // must show its own title and finish loading a BitmapDrawable into kbvLocation.
        for (i in listOf(2, 3, 0)) {
            pager.currentItem = i
            idle(2)
            val page = pages.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(walls[i].title, page.findViewById<TextView>(R.id.textLocation).text.toString())
            Host.idleUntil { page.findViewById<ImageView>(R.id.kbvLocation).drawable is BitmapDrawable }
        }
        // Tapping page 0's image must open FullScreenImage with that wallpaper's path, id and
        // title; the -1 default makes a missing id fail.
        pages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.kbvLocation).performClick()
        idle(1)
        val image = shadowOf(carousel).nextStartedActivity
        assertEquals(FullScreenImage::class.java.name, image.component!!.className)
        assertEquals(walls[0].filePath, image.getStringExtra("SELECTED_IMAGE_PATH"))
        assertEquals(walls[0].id, image.getIntExtra("WALL_IMAGE_ID", -1))
        assertEquals(walls[0].title, image.getStringExtra("WALL_IMAGE_TITLE"))
    }

    @Test
    fun setWallpaperGivesTheImageToWallpaperManagerAndCountsTheDownload() {
        val carousel = openCarousel(0)
        val before = abstract()[0].totalDownloads!!
        // The set button opens the choices, and set_wall_layout picks setting the wallpaper.
        carousel.findViewById<TextView>(R.id.wall_set_button).performClick()
        carousel.findViewById<View>(R.id.set_wall_layout).performClick()
        val wallpapers = shadowOf(WallpaperManager.getInstance(carousel))
        // The shadow WallpaperManager keeps a bitmap per flag; FLAG_SYSTEM is the one the set
        // action must fill.
        Host.idleUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        val bitmap = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        // 180 by 320 is the pixel size the bitmap handed to WallpaperManager is expected to have.
        assertEquals(180 to 320, bitmap.width to bitmap.height)
        idle(1)
        // The download counter must rise by exactly one, so a doubled count fails as well.
        Host.idleUntil { abstract()[0].totalDownloads == before + 1 }
    }

    @Test
    fun downloadRequestsTheImageIntoPicturesAndResetsTheCount() {
        val app = RuntimeEnvironment.getApplication()
        // The permission is granted up front so that no prompt stops the download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The counter starts at 5 so that the test can see the download reset it to 0.
        SharedPrefs.setIntValue(app, "IS_DOWNLOAD_EXCEED", 5)
        val carousel = openCarousel(2)
        val before = abstract()[2].totalDownloads!!
        carousel.findViewById<TextView>(R.id.wall_set_button).performClick()
        carousel.findViewById<View>(R.id.download_wall_layout).performClick()
        idle(1)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one request must be queued, so request 0 is the download under test.
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(abstract()[2].filePath, request.uri.toString())
        // The destination must end in /Pictures/<title>.jpg, and the full destination is the
        // failure message.
        assertTrue(request.destination.toString(), request.destination.path!!.endsWith("/Pictures/${abstract()[2].title}.jpg"))
        assertEquals(0, SharedPrefs.getIntValue(app, "IS_DOWNLOAD_EXCEED"))
        Host.idleUntil { abstract()[2].totalDownloads == before + 1 }
    }

    @Test
    fun afterASwipeShareTitleViewAndReportFollowThePageShown() {
        // Opens on page 3 and swipes to page 2, so title, view, share and report must follow the
        // page shown, not the one the carousel opened on.
        val carousel = openCarousel(3)
        val chosen = abstract()[2]
        carousel.findViewById<ViewPager2>(R.id.viewpager).currentItem = 2
        idle(2)
        assertEquals(chosen.title, carousel.supportActionBar!!.title)
        Host.idleUntil { abstract()[2].totalViews!! > chosen.totalViews!! }
        carousel.findViewById<TextView>(R.id.wall_share_button).performClick()
        // Sharing goes through a chooser, so the ACTION_SEND intent sits in the started intent's
        // EXTRA_INTENT.
        val send = shadowOf(carousel).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The text is the title, a blank line, the download_ringtone_from string, a line break and
        // the file path.
        assertEquals("${chosen.title}\n\n${carousel.getString(R.string.download_ringtone_from)}\n${chosen.filePath}",
            send.getStringExtra(Intent.EXTRA_TEXT))

        carousel.findViewById<TextView>(R.id.wall_report_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.report_edit_text)!!.setText("Blurry picture")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The report must reach the server tagged with the shown wallpaper's id.
        Host.idleUntil { Host.reports().contains("wallpaper ${chosen.id}: Blurry picture") }
    }
}
