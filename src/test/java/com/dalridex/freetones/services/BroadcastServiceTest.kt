/*
 * Checks that BroadcastService can run two timed unlocks at once and ends each one with its own
 * category and list position. The test seeds two rows through DBManager, then starts the service
 * twice an hour apart on the main looper's fake clock, using the same TIMER_ID and POS extras the
 * app uses. It then advances the clock until each timer has ended. tag reads a category's row
 * back; "Premium" in its TAG column shows that the unlock is over.
 */
package com.dalridex.freetones.services

import android.content.Intent
import android.os.Looper
import com.dalridex.freetones.database.DBManager
import com.dalridex.freetones.database.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BroadcastServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * getColumnIndexOrThrow throws if the cursor has no TAG column, so a schema change shows up as
     * an exception rather than a wrong value.
     */
    private fun tag(category: Int): String = DBManager(app).open().getadvalue(category.toLong())
        .let { it.getString(it.getColumnIndexOrThrow(DatabaseHelper.TAG)) }

    @Test
    fun twoRewardedUnlocksEachEndWithTheirOwnPosition() {
        // "Love" (3) at position 2 of the older grid, then "Relax" (9) an hour later at position 1, as CategoriesActivty_New starts them.
        val db = DBManager(app).open()
        // Each row holds a category, a grid position, a start time and the tag "free", which the
        // service later changes back.
        db.insert(3, 2, "10:00 AM", "free")
        db.insert(9, 1, "11:00 AM", "free")
        db.close()
        val start = { id: Int, pos: Int -> Intent(app, BroadcastService::class.java).putExtra("TIMER_ID", id).putExtra("POS", pos) }
        // The two starts reuse one service controller with distinct start ids 1 and 2, as two
        // startService calls would reach one running service.
        val controller = Robolectric.buildService(BroadcastService::class.java, start(3, 2)).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        controller.withIntent(start(9, 1)).startCommand(0, 2)

        // One hour plus 23 puts the clock 24 hours after the first start and 23 hours after the
        // second, so only the first unlock should have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(23))
        assertEquals("Premium", tag(3))
        // The latest countdown broadcast at this point must carry category 3 at position 2, which
        // shows the second start did not overwrite the first timer's values.
        val first = shadowOf(app).broadcastIntents.last { it.action == BroadcastService.COUNTDOWN_BR }
        assertEquals(3, first.getIntExtra("cat_id", -1))
        assertEquals(2, first.getIntExtra("pos", -1))

        // One more hour is 24 hours after the second start, which ends the "Relax" unlock with its
        // own position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        assertEquals("Premium", tag(9))
        assertEquals(1, shadowOf(app).broadcastIntents.last { it.action == BroadcastService.COUNTDOWN_BR }.getIntExtra("pos", -1))
    }
}
