/*
 * Connects to Play Billing when the screen opens, then requests details of two one-time products
 * whose ids come from stored settings, and keeps the first one returned. The price shows and the
 * buy button is enabled only once those details arrive; a failed connection or query shows the
 * unavailable text and disables the button. Buying launches Play's flow. onPurchasesUpdated then
 * checks each purchased item's signature and acknowledges it if needed; on success it stores the
 * purchased flag and closes the screen. The billing connection ends in onDestroy.
 */
package com.dalridex.freetones.iap

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.common.collect.ImmutableList
import com.dalridex.freetones.R
import com.dalridex.freetones.preferences.SharedPrefs
import com.dalridex.freetones.utils.IAPSecurity

/**
 * The purchase screen: it shows the premium pack named in APP_SETTINGS (premium_pack_id, then
 * offer_pack_id) with its price from Play Billing, and buys it. A verified purchase sets
 * "mypref"/"isPurchased".
 */
class InApp_Activity : AppCompatActivity(), PurchasesUpdatedListener, FirebaseInterface {
    private var billingClient: BillingClient? = null
    /**
     * Set by the answer to queryPack; launchPurchase will not start a purchase while it is null.
     */
    private var productDetails: ProductDetails? = null
    private var offerText: TextView? = null
    private var buyButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_app)
        offerText = findViewById(R.id.inapp_offer)
        buyButton = findViewById(R.id.inapp_buy)
        // A tap before the product details arrive is caught by the null check in launchPurchase.
        buyButton!!.setOnClickListener { launchPurchase() }
        findViewById<Button>(R.id.inapp_close).setOnClickListener { finish() }

        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // View changes made from billing callbacks are posted with runOnUiThread, so they run on
        // the main thread whichever thread the callback uses.
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPack()
                } else {
                    runOnUiThread { fetchResults(false, null, offerText!!) }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * The first product Play knows of, in the order premium pack then offer pack, is the one sold.
     */
    private fun queryPack() {
        val productList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SharedPrefs.getSomeStringValue(applicationContext, "premium_pack_id"))
                .setProductType(BillingClient.ProductType.INAPP).build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SharedPrefs.getSomeStringValue(applicationContext, "offer_pack_id"))
                .setProductType(BillingClient.ProductType.INAPP).build()
        )
        billingClient!!.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        ) { billingResult: BillingResult, detailsList: List<ProductDetails> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && detailsList.isNotEmpty()) {
                productDetails = detailsList[0]
            }
            runOnUiThread {
                fetchResults(
                    productDetails != null,
                    productDetails?.oneTimePurchaseOfferDetails?.formattedPrice,
                    offerText!!
                )
            }
        }
    }

    /**
     * Shared display step for both setup paths; success both shows the price and is the only case
     * that enables buying.
     */
    override fun fetchResults(success: Boolean, priceWithCurrency: String?, offerTextView: TextView) {
        if (success) {
            offerTextView.text = priceWithCurrency
        } else {
            offerTextView.setText(R.string.inapp_unavailable)
        }
        buyButton!!.isEnabled = success
    }

    private fun launchPurchase() {
        if (productDetails == null) {
            Toast.makeText(applicationContext, R.string.purchase_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        val purchaseParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails!!).build()
            )
        ).build()
        // The result arrives in onPurchasesUpdated, not here.
        billingClient!!.launchBillingFlow(this, purchaseParams)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Pending purchases are skipped, so nothing is saved until Play reports the
                // purchase as purchased.
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
                    Toast.makeText(applicationContext, R.string.purchase_invalid, Toast.LENGTH_SHORT).show()
                    // An invalid signature ends the loop, so any later purchases in the same
                    // update are not handled.
                    return
                }
                // An already acknowledged purchase is saved at once; any other is saved only after
                // Play answers the acknowledgement with OK.
                if (purchase.isAcknowledged) {
                    savePurchase()
                } else {
                    billingClient!!.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    ) { if (it.responseCode == BillingClient.BillingResponseCode.OK) savePurchase() }
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(applicationContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show()
        } else {
            // Any other code shows Play's debug message after the word Error.
            Toast.makeText(applicationContext, "Error " + billingResult.debugMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun verifyValidSignature(signedData: String, signature: String?): Boolean {
        return try {
            // Any exception thrown while verifying counts as an invalid signature.
            IAPSecurity().verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature)
        } catch (e: Exception) {
            false
        }
    }

    private fun savePurchase() {
        runOnUiThread {
            // RingtonePagerAdapter reads this flag to unlock premium tones. apply updates the
            // value in memory at once and writes it to disk in the background.
            getSharedPreferences("mypref", MODE_PRIVATE).edit().putBoolean("isPurchased", true).apply()
            Toast.makeText(applicationContext, R.string.inapp_purchased, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the connection opened in onCreate when the screen is destroyed.
        if (billingClient != null) billingClient!!.endConnection()
    }
}
