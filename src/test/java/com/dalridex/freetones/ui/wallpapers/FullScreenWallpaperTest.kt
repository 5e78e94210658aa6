/*
 * Checks that FullScreenWallpaper, given an OriginalUrl the test server doesn't serve, dismisses
 * its loading dialog and shows the something_wrong toast.
 */
package com.dalridex.freetones.ui.wallpapers

import android.content.Intent
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FullScreenWallpaperTest {

    @Test
    fun aWallpaperThatFailsToLoadClosesTheLoaderAndSaysSo() {
        // A wallpaper the server no longer has.
        val url = Host.startServer() + "media/wallpapers/0.png"
        val full = Robolectric.buildActivity(FullScreenWallpaper::class.java, Intent().putExtra("OriginalUrl", url)).setup().get()
        // Taken straight after setup, the latest dialog is the loader opened while the activity
        // was created.
        val loader = ShadowDialog.getLatestDialog()
        Host.idleUntil { !loader.isShowing }
        assertEquals(full.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast())
    }
}
