/*
 * Smoke test of the app start. It starts the server first, so the launcher screen can reach it,
 * and checks that the manifest's launcher is the language screen. It then lets the screen settle,
 * checks that the language grid is filled and laid out, and renders the window into a PNG.
 */
package com.dalridex.freetones

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.activity.LanguageSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: the media server, then the launcher activity as the launcher opens it, and a PNG of
 * what shows in target/start.png. `mvn test -Dtest=StartTest` runs it alone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherOpensTheLanguageScreen() {
        Host.startServer()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        // Fails if the manifest names any other activity as the launcher.
        assertEquals(LanguageSelectionActivity::class.java, screen)
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        // Two seconds let the grid's adapter fill and the first layout pass run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val grid = activity.findViewById<RecyclerView>(R.id.language_list)
        // The adapter must hold 35 languages, and a child count above zero shows the grid was
        // actually laid out.
        assertTrue(grid.adapter!!.itemCount == 35 && grid.childCount > 0)
        val decor = activity.window.decorView
        // The decor must have a size by now; createBitmap rejects a width or height of zero.
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(shot))
        val png = File("target/start.png")
        // Creates target/ when the build has not made it yet.
        png.parentFile!!.mkdirs()
        png.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // An empty file would mean compress wrote nothing.
        assertTrue(png.length() > 0)
    }
}
