/*
 * Checks the player screen's download action and its cleanup. The test starts the server, marks
 * the app online, grants the settings and storage permissions, and changes the second tone's file
 * path. It opens RingtoneActivity on the first tone and downloads it successfully. It then moves
 * to the second tone and downloads again, expecting the error message. Destroying the screen must
 * bring the playback thread count back to its starting value.
 */
package com.dalridex.freetones.ui

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.constants.Constant
import com.dalridex.freetones.services.apis.APIInterface
import com.dalridex.freetones.services.apis.ApiClient
import com.dalridex.freetones.utils.PrefManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class RingtoneActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * showedToast looks through every toast shown so far, and the success and error strings
     * differ, so each wait finds only its own message.
     */
    private fun download(screen: RingtoneActivity, message: Int) {
        screen.findViewById<View>(R.id.ringtoneoptions).performClick()
        screen.findViewById<View>(R.id.download_ringtone_activity).performClick()
        // The wait is needed because the download finishes off the main thread before its toast
        // appears.
        Host.idleUntil { ShadowToast.showedToast(screen.getString(message)) }
    }

    @Test
    fun aDownloadThatFailsAfterOneThatWorkedSaysSoAndLeavingReleasesThePlayer() {
        val server = Host.startServer()
        PrefManager(app).setIntetnetConnection(true) // as the splash leaves it online
        // Granting both permissions up front means the download is not stopped by a permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tones = ApiClient.getClient().create(APIInterface::class.java).ringtones.execute().body()!!.ringtones.data
        tones[1].filePath = server + "media/ringtones/0.wav" // a tone whose file the server no longer has
        // Counted before the player opens, so the final wait checks only this screen's player.
        val before = Host.playbackThreads()
        val screen = Robolectric.buildActivity(RingtoneActivity::class.java, Intent()
            .putExtra(Constant.RINGTONE_LIST, ArrayList(tones) as Serializable).putExtra(Constant.SELECTED_POSITION, 0)).setup()

        download(screen.get(), R.string.ringtone_download_success)
        // Moving the pager to page 1 selects the tone whose file is missing, so the next download
        // fails.
        screen.get().findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        download(screen.get(), R.string.ringtone_download_error)

        screen.pause().stop().destroy()
        Host.idleUntil { Host.playbackThreads() == before }
    }
}
