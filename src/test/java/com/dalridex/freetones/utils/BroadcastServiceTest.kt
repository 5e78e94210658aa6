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
        db.insert(3, 3, "10:00 AM", "Premium")
        val row = db.getadvalue(3)
        db.update(row.getLong(row.getColumnIndexOrThrow(DatabaseHelper._ID)), 3, 3, "10:05 AM", "free")
        db.close()

        val intent = Intent(app, BroadcastService::class.java).putExtra("TIMER_ID", 3 as Serializable?).putExtra("POS", 3)
        val service = Robolectric.buildService(BroadcastService::class.java, intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(3, shadowOf(service).lastForegroundNotificationId)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(23))
        val again = DBManager(app).open().getadvalue(3)
        assertEquals("Premium", again.getString(again.getColumnIndexOrThrow(DatabaseHelper.TAG)))
        val broadcast = shadowOf(app).broadcastIntents.single { it.action == "com.dalridex.freetones.countdown_br" }
        assertEquals(3, broadcast.getIntExtra("cat_id", -1))
        assertEquals(3, broadcast.getIntExtra("pos", -1))

        notification.contentIntent.send()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
