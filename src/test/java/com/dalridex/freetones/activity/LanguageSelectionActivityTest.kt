/*
 * Checks the first launch of LanguageSelectionActivity. The list has 35 rows, and picking row 2
 * must store Arabic with code AR in Preferencemanager, switch the app locale to ar, open
 * IntroScreens with AR and finish. Once a language is stored, a new start must forward straight to
 * SplashActivity and finish.
 */
package com.dalridex.freetones.activity

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.R
import com.dalridex.freetones.ui.SplashActivity
import com.dalridex.freetones.utils.Preferencemanager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageSelectionActivityTest {

    @Test
    fun firstLaunchPicksLanguageThenReturningUserGoesToSplash() {
        val app = RuntimeEnvironment.getApplication()
        val first = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = first.findViewById<RecyclerView>(R.id.language_list)
        assertEquals(35, grid.adapter!!.itemCount)
        // Row 2 must be Arabic, as the asserts below check.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val intro = shadowOf(first).nextStartedActivity
        assertEquals(IntroScreens::class.java.name, intro.component!!.className)
        assertEquals("AR", intro.getStringExtra("selected_language_code"))
        assertTrue(first.isFinishing)
        val prefs = Preferencemanager(app)
        assertEquals("Arabic", prefs.getTagLanguage())
        assertEquals("AR", prefs.tagLangCode)
        // The stored code is upper case AR, while the locale's language is lower case ar.
        assertEquals("ar", app.resources.configuration.locales[0].language)

        // The preferences written above are still in place, which makes this a returning user.
        val again = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
