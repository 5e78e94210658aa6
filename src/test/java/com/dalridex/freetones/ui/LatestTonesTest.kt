/*
 * Opens LatestTones with the server's newest ringtones, ordered by updated_at descending and
 * fetched synchronously. The test checks that exactly one playback thread is live while the screen
 * is open and that it is gone once the screen is destroyed.
 */
package com.dalridex.freetones.ui

import android.content.Intent
import com.dalridex.freetones.Host
import com.dalridex.freetones.constants.Constant
import com.dalridex.freetones.services.apis.APIInterface
import com.dalridex.freetones.services.apis.ApiClient
import com.dalridex.freetones.services.model.RingtoneFilter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class LatestTonesTest {

    @Test
    fun oneLivePlayerWhileOpenAndNoneAfterLeaving() {
        Host.startServer()
        // The filter asks for ringtones sorted by updated_at, newest first, which is what the
        // screen receives from the home screen.
        val latest = RingtoneFilter().apply { setFilterName("updated_at"); setFilterOrder("DESC") }
        val newest = ApiClient.getClient().create(APIInterface::class.java).getRingtonesByCategorydesc(latest).execute().body()!!.ringtones.data
        val before = Host.playbackThreads()
        val screen = Robolectric.buildActivity(LatestTones::class.java, Intent().putExtra(Constant.LATEST_TONES_LIST, ArrayList(newest) as Serializable)).setup()
        // The player may start after setup returns, so this waits for it instead of asserting the
        // count at once.
        Host.idleUntil { Host.playbackThreads() == before + 1 }
        screen.pause().stop().destroy()
        Host.idleUntil { Host.playbackThreads() == before }
    }
}
