package com.dalridex.freetones.activity

import android.content.Intent
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.mode.RingtoneFilter
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.offline
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// A phone's height, so that the playlist has room under the player.
@Config(shadows = [PlayerActivityTest.Speaker::class], qualifiers = "w360dp-h800dp")
class PlayerActivityTest {

    /**
     * Robolectric's audio track plays whatever it is handed at once, so a tone would end before a
     * screen could show it playing. This one plays it as the clock runs, as a speaker does.
     */
    @Implements(AudioTrack::class)
    class Speaker : ShadowAudioTrack() {
        @RealObject private lateinit var track: AudioTrack
        private var playedMs = 0L
        private var since = -1L

        private fun ms() = playedMs + if (since < 0) 0 else SystemClock.uptimeMillis() - since

        @Implementation
        override fun play() {
            super.play()
            if (since < 0) since = SystemClock.uptimeMillis()
        }

        @Implementation
        fun native_pause() {
            playedMs = ms()
            since = -1
        }

        @Implementation
        override fun flush() {
            super.flush()
            playedMs = 0
            if (since >= 0) since = SystemClock.uptimeMillis()
        }

        @Implementation
        override fun getPlaybackHeadPosition(): Int =
            minOf(super.getPlaybackHeadPosition().toLong(), ms() * track.sampleRate / 1000).toInt()
    }

    /** The server's view counters of category 1's first page, by ringtone id. */
    private fun views(): Map<Int, Int> {
        val filter = RingtoneFilter()
        filter.filterOrder = "ASC"
        filter.categoryId = "1"
        filter.filterName = "title"
        val page = ApiClient().getClient().create(ApIInterface::class.java).getRingtonesByCategoryAsc(filter).execute()
        return page.body()!!.ringtones!!.data!!.associate { it!!.id!! to it.totalViews!! }
    }

    /** Waits while the clock runs, so that the player's own thread and the speaker go on. */
    private fun playUntil(done: () -> Boolean) =
        Host.idleUntil(10000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    private fun touch(view: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.height / 2f, 0))
    }

    @Test
    fun playsPausesSeeksSkipsAndCountsViews() {
        Host.startServer()
        ADSDefaultMode.count_ad = 0
        // The player as the list of "Popular" opens it, on its third tone.
        val intent = Intent(RuntimeEnvironment.getApplication(), ToneCategorieslistActivity::class.java)
            .putExtra("NAME", "Popular").putExtra("CATID", 1 as Serializable)
        val tonesScreen = Robolectric.buildActivity(ToneCategorieslistActivity::class.java, intent).setup().get()
        val tonesList = tonesScreen.findViewById<RecyclerView>(R.id.tonescatylist)
        Host.idleUntil { tonesList.adapter?.itemCount == 10 }
        tonesList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val playerIntent = shadowOf(tonesScreen).nextStartedActivity
        val tones = (playerIntent.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>).map { it as DataItem }
        val before = views()

        val controller = Robolectric.buildActivity(PlayerActivity::class.java, playerIntent).setup()
        val screen = controller.get()
        val player = screen.exoPlayer!!
        val title = screen.findViewById<TextView>(R.id.tone_title)
        fun playing(position: Int): Boolean = player.isPlaying && title.text == tones[position].title &&
            player.currentMediaItem!!.localConfiguration!!.uri.toString() == tones[position].filePath
        playUntil { playing(2) }

        val playPause = screen.findViewById<View>(R.id.playpause)
        playPause.performClick()
        assertFalse(player.isPlaying)
        // A drag on the seek bar to a third of the tone, while paused.
        val seekBar = screen.findViewById<SeekBar>(R.id.player_seek_bar)
        touch(seekBar, MotionEvent.ACTION_DOWN, 1f)
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.width / 3f)
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.width / 3f)
        playUntil { seekBar.progress > 0 && Math.abs(player.currentPosition - seekBar.progress) < 50 }
        assertFalse(player.isPlaying)
        playPause.performClick()
        playUntil { playing(2) }
        assertTrue(player.currentPosition > seekBar.progress - 50)

        screen.findViewById<View>(R.id.next_tone).performClick()
        playUntil { playing(3) }
        screen.findViewById<View>(R.id.previous_tone).performClick()
        playUntil { playing(2) }
        val playlist = screen.findViewById<RecyclerView>(R.id.player_songs_list)
        playlist.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        playUntil { playing(0) }
        // Closed by the system while a tone plays, the screen takes its player with it.
        controller.pause().stop().destroy()
        assertFalse(player.isPlaying)

        // Each tone loaded posted a view.
        val ids = listOf(2, 3, 0).map { tones[it].id!! }
        Host.idleUntil { views().let { now -> ids.map { now[it]!! - before[it]!! } } == listOf(2, 1, 1) }
    }

    @Test
    fun aToneThatCannotLoadIsToldOnceHoweverManyTonesWerePlayedBefore() {
        val screen = Host.openPlayer()
        val playlist = screen.findViewById<RecyclerView>(R.id.player_songs_list)
        for (i in 1..2) {
            playlist.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        ShadowToast.reset()
        offline {
            playlist.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
            // The player tries a few times, a second or more apart, before it gives up.
            Host.idleUntil(20000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); ShadowToast.shownToastCount() > 0 }
        }
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
