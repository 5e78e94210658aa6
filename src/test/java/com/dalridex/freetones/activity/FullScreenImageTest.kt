/*
 * Robolectric tests of the full-screen wallpaper screen against the server started through Host.
 * Each test takes a snapshot of the first wallpaper of category 11, opens the screen with it and
 * waits until the image is drawn. It then presses a button and checks the result on the device
 * side (WallpaperManager, DownloadManager, the chooser, the report dialog) and on the server,
 * whose counts and reports are read back through Host. Server counts are compared with the
 * snapshot taken before the action, so earlier tests that changed them do not matter.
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
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FullScreenImageTest {

    /** The first wallpaper of category 11 as the server has it now. */
    private fun forest(): DataItem = Host.wallpapers("11")[0]

    /** The screen with the extras a carousel page passes, its image loaded from the server. */
    private fun open(wall: DataItem): FullScreenImage {
        // The extras keys are the ones the screen reads: image URL, id and title.
        val screen = Robolectric.buildActivity(FullScreenImage::class.java, Intent()
            .putExtra("SELECTED_IMAGE_PATH", wall.filePath).putExtra("WALL_IMAGE_ID", wall.id)
            .putExtra("WALL_IMAGE_TITLE", wall.title)).setup().get()
        // A BitmapDrawable on the background view shows the image download has finished.
        Host.idleUntil { screen.findViewById<ImageView>(R.id.wall_image_background).drawable is BitmapDrawable }
        return screen
    }

    @Test
    fun setWallpaperGivesTheImageToWallpaperManagerAndCountsTheDownload() {
        Host.startServer()
        val wall = forest()
        val screen = open(wall)
        // The set button only opens the options; the next click chooses setting the wallpaper.
        screen.findViewById<View>(R.id.image_set_button).performClick()
        screen.findViewById<View>(R.id.set_wall_layout).performClick()
        val wallpapers = shadowOf(WallpaperManager.getInstance(screen))
        // Setting the wallpaper happens off the main thread, so this polls until the shadow has a
        // bitmap.
        Host.idleUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        val bitmap = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        // The bitmap keeps the server image's 180 by 320 size, with no scaling on the way.
        assertEquals(180 to 320, bitmap.width to bitmap.height)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Reads the server again: the snapshot held N downloads, so setting one wallpaper must
        // leave N + 1.
        Host.idleUntil { forest().totalDownloads == wall.totalDownloads!! + 1 }
    }

    @Test
    fun fiveDownloadsIntoPicturesThenTheSixthIsRefused() {
        Host.startServer()
        val app = RuntimeEnvironment.getApplication()
        // Without this permission no download request would be queued.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // As the carousel's download leaves the count (a fresh install reads -1 and allows one more).
        SharedPrefs.setIntValue(app, "IS_DOWNLOAD_EXCEED", 0)
        val wall = forest()
        val screen = open(wall)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Six tries from a count of 0: the first five are allowed and the sixth is over the limit.
        repeat(6) {
            screen.findViewById<View>(R.id.image_set_button).performClick()
            screen.findViewById<View>(R.id.download_wall_layout).performClick()
        }
        // Only five requests reached DownloadManager, so the sixth was refused before enqueuing.
        assertEquals(5, downloads.requestCount)
        // The counter rises once per allowed download and stays at 5 after the refusal.
        assertEquals(5, SharedPrefs.getIntValue(app, "IS_DOWNLOAD_EXCEED"))
        // The refusal shows the toast asking the user to watch a rewarded ad.
        assertEquals(app.getString(R.string.show_reward_ad), ShadowToast.getTextOfLatestToast())
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(wall.filePath, request.uri.toString())
        // Files land in the public Pictures folder, named by the wallpaper's title with .jpg
        // added.
        assertTrue(request.destination.path!!.endsWith("/Pictures/${wall.title}.jpg"))
        // The server counts the five downloads, not the refused sixth.
        Host.idleUntil { forest().totalDownloads == wall.totalDownloads!! + 5 }
    }

    @Test
    fun shareSendsTheTextAndReportSendsTheMessage() {
        Host.startServer()
        val wall = forest()
        val screen = open(wall)
        screen.findViewById<View>(R.id.image_share_button).performClick()
        // The started activity is a chooser; the actual send intent is inside its EXTRA_INTENT.
        val send = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the title, a blank line, the download label, then the image URL.
        assertEquals("${wall.title}\n\n${screen.getString(R.string.download_ringtone_from)}\n${wall.filePath}",
            send.getStringExtra(Intent.EXTRA_TEXT))

        screen.findViewById<View>(R.id.image_report_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.report_edit_text)!!.setText("Wrong colours")
        // The positive button posts the typed message to the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server keeps each report as a line of the form "wallpaper <id>: <message>".
        Host.idleUntil { Host.reports().contains("wallpaper ${wall.id}: Wrong colours") }
    }
}
