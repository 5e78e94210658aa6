/*
 * Tests the app update dialog shown over NewNavigationActivity opened on section 4. openSection
 * initializes Firebase and loads the remote config defaults, as the splash screen leaves them. It
 * then builds the activity and idles the main looper so a posted dialog is shown. One test
 * compares an unchanged install, which gets no dialog, with one whose version code is lowered to
 * 0, which gets one. That test then checks that Update opens the store page and dismisses the
 * dialog. The other test shows the dialog directly and checks that each dismiss button closes it
 * without starting anything.
 */
package com.dalridex.freetones.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.NewNavigationActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A section opened as the home opens it, with remote config as the splash leaves it. */
    private fun openSection(): NewNavigationActivity {
        FirebaseApp.initializeApp(app)
        // The task is asserted successful right away, so the defaults are in place before the
        // activity reads remote config.
        assertTrue(FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults).isSuccessful)
        val intent = Intent(app, NewNavigationActivity::class.java).putExtra("FragmentPosition", 4)
        val activity = Robolectric.buildActivity(NewNavigationActivity::class.java, intent).setup().get()
        // Runs posted work so a dialog the activity adds is attached and showing before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Finds the dialog fragment by the tag it is shown under; null means it was never shown.
     */
    private fun shown(activity: NewNavigationActivity) =
        activity.supportFragmentManager.findFragmentByTag("app_update_dialog") as AppUpdateDialog?

    @Test
    fun olderInstallIsPromptedAndUpdateOpensTheStorePage() {
        assertNull(shown(openSection()))

        // Robolectric's mutable package info lowers the installed version code to 0 before the
        // second activity is built, which is what makes the prompt appear.
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        val activity = openSection()
        val dialog = shown(activity)!!.dialog!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.update_button).performClick()
        // Update starts an ACTION_VIEW intent for the app's store page.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("http://play.google.com/store/apps/details?id=com.dalridex.freetones", store.dataString)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun notNowAndCloseDismiss() {
        val activity = openSection()
        // Each pass shows a fresh dialog with catdisplay, since the previous pass dismissed its
        // own.
        for (button in listOf(R.id.update_notnowutton, R.id.update_close)) {
            AppUpdateDialog().catdisplay(activity.supportFragmentManager)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = shown(activity)!!.dialog!!
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            // Dismissing must start no activity, unlike the Update button.
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }
}
