/*
 * Checks that UnlockDialogs keeps working across an activity re-creation. It shows the dialog in a
 * bare activity with a callback that does nothing. Watch is tapped and the activity is then
 * recreated. After the ad wait, the restored dialog must show the rewarded-video failure toast,
 * and its pay button must start InApp_Activity for a result.
 */
package com.dalridex.freetones.ui.alldialogs

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.dalridex.freetones.R
import com.dalridex.freetones.iap.InApp_Activity
import com.dalridex.freetones.interfaces.RewardAdSuccess
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UnlockDialogsTest {

    @Test
    fun afterARotationTheAdWaitEndsInItsToastAndPayOpensThePurchaseScreen() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        UnlockDialogs.display(screen.get().supportFragmentManager, ArrayList(), 0, false, object : RewardAdSuccess {
            override fun onAdrewardSuccess(position: Int) {}
        })
        // display adds the dialog through a transaction; running it now makes the dialog findable
        // by UnlockDialogs.TAG.
        screen.get().supportFragmentManager.executePendingTransactions()
        // The dialog is looked up on every call because re-creation gives the activity a new
        // fragment manager and a new dialog instance.
        fun dialog() = screen.get().supportFragmentManager.findFragmentByTag(UnlockDialogs.TAG) as UnlockDialogs

        // No rewarded ad fills here: the 4.5 s wait ends in the toast, though the screen turned meanwhile.
        dialog().requireView().findViewById<Button>(R.id.watch).performClick()
        // recreate destroys the activity and builds a new one; the fragment manager brings the
        // dialog back under the same tag.
        screen.recreate()
        // Advancing the clock by 4500 ms covers the wait that watch started before the
        // re-creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
        assertEquals("Failed to load Rewarded Video! Please try again.", ShadowToast.getTextOfLatestToast())

        dialog().requireView().findViewById<Button>(R.id.pay).performClick()
        // Pay on the restored dialog still starts the purchase screen for a result.
        assertEquals(InApp_Activity::class.java.name, shadowOf(screen.get()).nextStartedActivityForResult.intent.component!!.className)
    }
}
