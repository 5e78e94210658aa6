/*
 * Checks BroadcastService's countdown for a rewarded unlock. It seeds category 3 as unlocked,
 * starts a countdown for it, starts a second one for category 1 an hour later, and then runs the
 * main looper for 22 more hours. It then expects category 3 to be tagged Premium again, one
 * countdown broadcast naming category 3 at position 3, and the first foreground notification to
 * open HomeActivity.
 */
package com.dalridex.freetones.utils

import android.content.Intent
import android.os.Looper
import com.dalridex.freetones.activity.HomeActivity
import com.dalridex.freetones.database.DBManager
import com.dalridex.freetones.database.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BroadcastServiceTest {

    @Test
    fun rewardedUnlockIsLockedAgainWhenTheCountdownEnds() {
        val app = RuntimeEnvironment.getApplication()
        // Category 3 ("Love", premium, at position 3 of the grid) unlocked by a reward, as Categories leaves it.
        val db = DBManager(app).open()
        // The row is inserted and then updated through its _ID, which leaves it tagged "free".
        db.insert(3, 3, "10:00 AM", "Premium")
        val row = db.getadvalue(3)
        db.update(row.getLong(row.getColumnIndexOrThrow(DatabaseHelper._ID)), 3, 3, "10:05 AM", "free")
        db.close()

        val intent = Intent(app, BroadcastService::class.java).putExtra("TIMER_ID", 3 as Serializable?).putExtra("POS", 3)
        val controller = Robolectric.buildService(BroadcastService::class.java, intent).create().startCommand(0, 1)
        // The notification is kept before the second start, so the check at the end uses the first
        // countdown's notification.
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(3, shadowOf(controller.get()).lastForegroundNotificationId)

        // An hour later category 1 is unlocked at position 1; the first countdown still reports its own position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        // withIntent reuses the same service instance, so both countdowns run inside one service.
        controller.withIntent(Intent(app, BroadcastService::class.java).putExtra("TIMER_ID", 1 as Serializable?).putExtra("POS", 1))
            .startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(22))
        val again = DBManager(app).open().getadvalue(3)
        assertEquals("Premium", again.getString(again.getColumnIndexOrThrow(DatabaseHelper.TAG)))
        // single fails unless exactly one countdown broadcast was sent during the 23 hours.
        val broadcast = shadowOf(app).broadcastIntents.single { it.action == "com.dalridex.freetones.countdown_br" }
        assertEquals(3, broadcast.getIntExtra("cat_id", -1))
        assertEquals(3, broadcast.getIntExtra("pos", -1))

        notification.contentIntent.send()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
