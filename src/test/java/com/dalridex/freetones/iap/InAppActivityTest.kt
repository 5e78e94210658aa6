/*
 * Checks the in-app purchase path against a billing client whose owned purchases come from
 * BillingClient.PURCHASES_FOR_TESTS. launch starts LanguageSelectionActivity and waits until
 * remote config and the billing check have both answered. The first test then expects the purchase
 * screen to report the pack unavailable with buying disabled. The second test seeds an owned
 * purchase and expects it to be rejected. noPurchases empties the shared list after each test, so
 * a purchase seeded in one test does not carry into the next.
 */
package com.dalridex.freetones.iap

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.LanguageSelectionActivity
import com.dalridex.freetones.preferences.SharedPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InAppActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The app's own preference file, read directly so the tests can see what the billing check
     * stored.
     */
    private val mypref = app.getSharedPreferences("mypref", Context.MODE_PRIVATE)

    @After
    fun noPurchases() = BillingClient.PURCHASES_FOR_TESTS.clear()

    /** The first launch: remote config names the packs, then billing checks the purchases. */
    private fun launch() {
        Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup()
        // Both conditions are needed: offer_pack_id is written by remote config and the toast
        // comes from billing, so waiting on one alone could assert before the other has finished.
        Host.idleUntil { SharedPrefs.getSomeStringValue(app, "offer_pack_id") != "no" && ShadowToast.shownToastCount() > 0 }
    }

    @Test
    fun premiumPackIsOfferedAndAnsweredUnpaid() {
        launch()
        assertEquals("ringtones_adsfree", SharedPrefs.getSomeStringValue(app, "premium_pack_id"))
        // contains together with a default of true proves the key was actually written as false
        // rather than simply being absent.
        assertTrue(mypref.contains("isPurchased"))
        assertFalse(mypref.getBoolean("isPurchased", true))

        val screen = Robolectric.buildActivity(InApp_Activity::class.java, Intent(app, InApp_Activity::class.java)).setup().get()
        val offer = screen.findViewById<TextView>(R.id.inapp_offer)
        // The offer text starts as the loading string; any change means the product query has
        // answered.
        Host.idleUntil { offer.text != app.getString(R.string.inapp_loading) }
        assertEquals(app.getString(R.string.inapp_unavailable), offer.text.toString())
        // With no product offered, the buy button stays disabled, so a tap cannot start a
        // purchase.
        assertFalse(screen.findViewById<Button>(R.id.inapp_buy).isEnabled)
        screen.findViewById<Button>(R.id.inapp_close).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun ownedPurchaseIsRefusedByThePlaceholderKey() {
        // The seeded purchase names the same product as premium_pack_id and is already
        // acknowledged, but its signature fails the app's check, so launch ends in the
        // invalid-purchase toast.
        BillingClient.PURCHASES_FOR_TESTS.add(
            Purchase("""{"productId":"ringtones_adsfree","purchaseToken":"t1","acknowledged":true}""", "c2lnbmF0dXJl")
        )
        launch()
        assertTrue(ShadowToast.showedToast("Error : Invalid Purchase"))
        // A default of false makes a missing key pass too; what matters is that true was never
        // stored.
        assertFalse(mypref.getBoolean("isPurchased", false))
    }
}
