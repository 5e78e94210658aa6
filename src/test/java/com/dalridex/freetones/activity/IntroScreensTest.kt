/*
 * Checks the intro slides as the language screen starts them, with language EN. Consent must allow
 * ads, and the private AtomicBoolean isMobileAdsInitializeCalled, read by reflection, must be set.
 * There must be four slides with four dots. Next moves one slide and colours its dot, Skip is
 * hidden on the last slide, and the last Next opens SplashActivity and finishes. The second test
 * shows that Skip also opens splash, and that a later start of the intro goes straight to splash
 * and finishes.
 */
package com.dalridex.freetones.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dalridex.freetones.R
import com.dalridex.freetones.ui.SplashActivity
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class IntroScreensTest {
    /**
     * The extra matches what the language screen sends after a choice.
     */
    private val fromLanguage = Intent(RuntimeEnvironment.getApplication(), IntroScreens::class.java)
        .putExtra("selected_language_code", "EN")

    @Test
    fun consentThenFourSlidesNextToTheEndOpensSplash() {
        val intro = Robolectric.buildActivity(IntroScreens::class.java, fromLanguage).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UserMessagingPlatform.getConsentInformation(intro).canRequestAds())
        // The field is private, so it is read by reflection; getDeclaredField throws
        // NoSuchFieldException if it is renamed.
        val adsInit = IntroScreens::class.java.getDeclaredField("isMobileAdsInitializeCalled")
        adsInit.isAccessible = true
        assertTrue((adsInit.get(intro) as AtomicBoolean).get())

        val pager = intro.findViewById<ViewPager>(R.id.view_pager)
        val dots = intro.findViewById<LinearLayout>(R.id.layoutDots)
        val next = intro.findViewById<View>(R.id.btn_next)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, dots.childCount)
        next.performClick()
        assertEquals(1, pager.currentItem)
        // array_dot_active holds one colour per slide; index 1 is the colour the second dot takes
        // while its slide is shown.
        val active = intro.resources.getIntArray(R.array.array_dot_active)[1]
        assertEquals(active, (dots.getChildAt(1) as TextView).currentTextColor)
        next.performClick()
        next.performClick()
        // After three clicks of Next the pager is on slide index 3, the last of four, where Skip
        // must be gone.
        assertEquals(View.GONE, intro.findViewById<View>(R.id.btn_skip).visibility)
        next.performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun skipOpensSplashAndANewStartSkipsTheSlides() {
        val intro = Robolectric.buildActivity(IntroScreens::class.java, fromLanguage).setup().get()
        intro.findViewById<View>(R.id.btn_skip).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)

        // Nothing is reset between the two builds, so the second start sees what the skip stored.
        val again = Robolectric.buildActivity(IntroScreens::class.java, fromLanguage).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
