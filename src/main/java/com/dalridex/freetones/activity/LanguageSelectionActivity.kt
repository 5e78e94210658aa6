/*
 * Shows a two-column grid of languages and, when one is tapped, stores the choice, sets the
 * locale, logs an analytics event and opens the intro screens. A launch that is already flagged as
 * first-time with a language chosen goes straight to the splash screen. Meanwhile onCreate starts
 * an asynchronous remote config fetch, and the billing client connects only after the fetched
 * "test_pack" JSON parses. Owned purchases, and any that arrive through the purchases-updated
 * callback, go through handlePurchases. It checks the signature, acknowledges the purchase when
 * needed and records an isPurchased flag in the "mypref" preferences, and onDestroy closes the
 * billing connection.
 */
package com.dalridex.freetones.activity

import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.app.PendingIntent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.dalridex.freetones.R
import com.dalridex.freetones.ui.SplashActivity
import com.dalridex.freetones.adapters.SelectLanguageAdapter
import com.dalridex.freetones.interfaces.LanguageSelection
import com.dalridex.freetones.models.Language
import com.dalridex.freetones.preferences.SharedPrefs
import com.dalridex.freetones.utils.IAPSecurity
import com.dalridex.freetones.utils.LocaleHelper
import com.dalridex.freetones.utils.Preferencemanager
import com.dalridex.freetones.utils.Utils

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements LanguageSelection so the adapter can report taps through OnLanguageSelect, and
 * PurchasesUpdatedListener because startBillingConnection registers this activity as the billing
 * client's listener.
 */
class LanguageSelectionActivity : AppCompatActivity(), LanguageSelection,
    PurchasesUpdatedListener {

    var mLRecyclerView: RecyclerView? = null
    var layoutManager: GridLayoutManager? = null
    var mLanguageAdapter: SelectLanguageAdapter? = null
    var mLanguageList: ArrayList<Language>? = null
    var prefManager: Preferencemanager? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    val CHANGE_DIALER_REQUEST_CODE = 123
    val NOTIFICATION_CHANNEL_ID = "10001"
    val NOTIFICATION_CHANNEL_ID_2 = "10002"
    val default_notification_channel_id = "default"


    var firebaseRemoteConfig: FirebaseRemoteConfig? = null
    private var PREF_FILE = "mypref"
    private var PURCHASE_KEY = "isPurchased"
    /**
     * Stays null until startBillingConnection runs, which happens only after a successful config
     * parse; queryPurchase, initiatePurchase, setFlowParams and handlePurchases all dereference it
     * with !!, so they depend on that order.
     */
    private var billingClient: BillingClient? = null
    /**
     * PRODUCT_ID and OFFER_ID are the ids used for the details query and for matching in
     * handlePurchases; the ids read from remote config are only written to SharedPrefs and do not
     * replace these.
     */
    private var PRODUCT_ID = "ringtones_adsfree"
    private var OFFER_ID = "ringtones_offerpack"

    var offerList: ArrayList<String> = ArrayList()
    var offer_percent: String? = null
    /**
     * Written from the config's "active" flag on a pool thread; initiatePurchase reads it to
     * choose the second product details entry instead of the first.
     */
    var offer_active: Boolean = false
    var jsnobject: JSONObject? = null
    val languageCursor: Cursor? = null
    private var pendingIntent: PendingIntent? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw under the status and navigation bars, which is why
        // setMarginTopandBottom then pushes the title down and lifts the list up.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setContentView(R.layout.activity_language_selection)
        mLRecyclerView = findViewById(R.id.language_list)
        // Must come after setContentView and the findViewById above, because it reads the layout
        // params of both the title and the list.
        setMarginTopandBottom()
        prefManager = Preferencemanager(this)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()


        // Returning here skips the config fetch and billing entirely, so billingClient stays null
        // for this instance.
        if (prefManager!!.isFirstTimeLaunch && prefManager!!.isLanguageSelected()) {
            launchHomeScreen()
            return
        }

        // The fetch is asynchronous; the list below is built at once without waiting for it.
        initiateFirebasePurchase()

        // Each entry holds an English name, a native-script name and an upper-case two-letter
        // code.
        mLanguageList = ArrayList()
        mLanguageList?.add(Language("English", "English", "EN"))
        mLanguageList?.add(Language("Afrikaans", "Afrikaans", "AF"))
        mLanguageList?.add(Language("Arabic", "عربى", "AR"))
        mLanguageList?.add(Language("Bengali", "বাংলা", "BN"))
        mLanguageList?.add(Language("Bulgarian", "български", "BG"))
        mLanguageList?.add(Language("Catalan", "Català", "CA"))
        mLanguageList?.add(Language("Chinese", "中文", "ZH"))
        mLanguageList?.add(Language("Croatian", "Hrvatski", "HR"))
        mLanguageList?.add(Language("Czech", "čeština", "CS"))
        mLanguageList?.add(Language("French", "français", "FR"))
        mLanguageList?.add(Language("Filipino", "Pilipino", "TL"))
        mLanguageList?.add(Language("Finnish", "Suomalainen", "FI"))
        mLanguageList?.add(Language("German", "Deutsche", "DE"))
        mLanguageList?.add(Language("Gujarati", "ગુજરાતી", "GU"))
        mLanguageList?.add(Language("Hindi", "हिंदी", "HI"))
        mLanguageList?.add(Language("Hungarian", "Magyar", "HU"))
        mLanguageList?.add(Language("Italian", "Italiana", "IT"))
        mLanguageList?.add(Language("Japanese", "日本人", "JA"))
        mLanguageList?.add(Language("Javanese", "Wong jawa", "JW"))
        mLanguageList?.add(Language("Kannada", "ಕನ್ನಡ", "KN"))
        mLanguageList?.add(Language("Korian", "한국어", "KO"))
        mLanguageList?.add(Language("Latin", "Latine", "LA"))
        mLanguageList?.add(Language("Malayalam", "മലയാളം", "ML"))
        mLanguageList?.add(Language("Persian", "فارسی", "FA"))
        mLanguageList?.add(Language("Polish", "Polskie", "PL"))
        mLanguageList?.add(Language("Portuguese", "Português", "PT"))
        mLanguageList?.add(Language("Punjabi", "ਪੰਜਾਬੀ ਦੇ", "PA"))
        mLanguageList?.add(Language("Romanian", "Română", "RO"))
        mLanguageList?.add(Language("Russian", "русский", "RU"))
        mLanguageList?.add(Language("Spanish", "Española", "ES"))
        mLanguageList?.add(Language("Swedish", "Svenska", "SV"))
        mLanguageList?.add(Language("Tamil", "தமிழ்", "TA"))
        mLanguageList?.add(Language("Telugu", "తెలుగు", "TE"))
        mLanguageList?.add(Language("Thai", "ไทย", "TH"))
        mLanguageList?.add(Language("Vietnamese", "Tiếng Việt", "VI"))
        mLRecyclerView!!.setHasFixedSize(true)
        layoutManager =
            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        // Every item takes one of the two spans, so the 35 entries fill 17 full rows and a last
        // row with a single item.
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        mLRecyclerView!!.layoutManager = layoutManager
        // The activity is passed as the LanguageSelection listener, so selections come back to
        // OnLanguageSelect.
        mLanguageAdapter = SelectLanguageAdapter(this, mLanguageList, this)
        mLRecyclerView!!.adapter = mLanguageAdapter
    }


    /**
     * Converts the status and navigation bar heights with Utils.pxToDp, stores them in
     * Utils.marginTop and Utils.marginBottom, and sets margins of twice those values. For example,
     * a converted status bar height of 24 gives the title a top margin of 48. The list's bottom
     * margin changes only when Utils.hasNavBar reports a navigation bar, and the safe casts skip
     * either view whose params are not MarginLayoutParams.
     */
    private fun setMarginTopandBottom() {

        Utils.marginTop = Utils.pxToDp(applicationContext, Utils.getStatusBarHeight(this))
        Utils.marginBottom = Utils.pxToDp(this, Utils.getNavigationBarHeight(this))

        val hasNavBar: Boolean = Utils.hasNavBar(this)
        val toolbarView = this.findViewById<TextView>(R.id.lang_txt)

        val params = mLRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams

        val paramsTV = toolbarView?.layoutParams as? ViewGroup.MarginLayoutParams


        if (paramsTV != null) {
            paramsTV.topMargin = Utils.marginTop!! * 2
        }
        // Assigning layoutParams again makes the view request a new layout, so the changed margin
        // takes effect.
        toolbarView?.layoutParams = paramsTV

        if (hasNavBar) {
            if (params != null) {
                params.bottomMargin = Utils.marginBottom!! * 2
            }
            mLRecyclerView?.layoutParams = params
        }
    }

    /**
     * Opens the splash screen and closes this one.
     */
    fun launchHomeScreen() {
        startActivity(
            Intent(applicationContext, SplashActivity::class.java)
        )
        finish()
    }

    /**
     * Only languageHead and lgCode are used; the list and position are ignored. The locale is set
     * first, then the choice and the flags are stored, then the event is logged before the intro
     * screens open.
     */
    override fun OnLanguageSelect(
        mList: ArrayList<Language?>?,
        position: Int,
        languageHead: String?,
        lgCode: String?
    ) {
        LocaleHelper.setLocale(applicationContext, lgCode)
        Preferencemanager(applicationContext).IsLanguageSelected(true)
        Preferencemanager(applicationContext).setLanguage(languageHead, lgCode)
        // These flags go on prefManager, the same object whose isFirstTimeLaunch and
        // isLanguageSelected values onCreate tests at startup.
        prefManager!!.setLanguageSelected(true)
        prefManager!!.setFirstTimeLaunch(true)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "LANGUAGE")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, languageHead)
        bundle.putLong(FirebaseAnalytics.Param.VALUE, 1)

        // The event name is the language heading itself, so each language is logged as its own
        // event; a null heading throws here.
        mFirebaseAnalytics!!.logEvent(languageHead!!, bundle)
        // The chosen code travels as the "selected_language_code" extra, and finish keeps this
        // screen out of the back stack.
        startActivity(
            Intent(
                applicationContext,
                IntroScreens::class.java
            ).putExtra("selected_language_code", lgCode)
        )
        finish()
    }


    /**
     * Sets a one-hour minimum fetch interval, so fetches within an hour of the last one reuse
     * cached values, and loads defaults from remote_config_defaults.
     */
    private fun initiateFirebasePurchase() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
        val availableProcessors: Int = Runtime.getRuntime().availableProcessors()

        // The pool has the same core and maximum size, twice the processor count, so 4 cores give
        // 8 threads; the 60-second keep-alive does not shrink it because core threads are kept.
        val poolSize = availableProcessors * 2
        val threadPoolExecutor = ThreadPoolExecutor(
            poolSize, poolSize, 60L, TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )
        // The listener runs on that pool rather than the main thread, so the field writes below
        // and the startBillingConnection call happen on a pool thread.
        firebaseRemoteConfig!!.fetchAndActivate()
            .addOnCompleteListener(threadPoolExecutor) { task ->
                if (task.isSuccessful) {
                    Log.d(
                        "TAG", "Config params updated: " + task.getResult()
                    )
                    // Returns the activated remote value, or the XML default when the fetch
                    // supplied none for "test_pack".
                    val result: String = firebaseRemoteConfig!!.getString("test_pack")
                    try {
                        jsnobject = JSONObject(result)
                        val jsonArray = jsnobject!!.getJSONArray("data")
                        // Only the first element of "data" is read; an empty array or any missing
                        // key below throws JSONException, and billing then never starts.
                        val innerObj = jsonArray.getJSONObject(0)
                        offer_active = innerObj.getBoolean("active")
                        // The value is discarded, but a missing "packname" key still throws and
                        // stops the parse.
                        innerObj.getString("packname")
                        offer_percent = innerObj.getString("offer")
                        val productId = innerObj.getString("productID")
                        val offerId = innerObj.getString("offerID")
                        val share_text = innerObj.getString("share")

                        // The three values are stored as strings under fixed keys for reading
                        // elsewhere; nothing in this activity reads them back.
                        SharedPrefs.setSomeStringValue(
                            applicationContext,
                            "premium_pack_id",
                            productId
                        )

                        SharedPrefs.setSomeStringValue(
                            applicationContext,
                            "offer_pack_id",
                            offerId
                        )

                        SharedPrefs.setSomeStringValue(
                            applicationContext,
                            "share_text",
                            share_text
                        )
                        // Reached only when all six fields have parsed.
                        startBillingConnection()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // A failed fetch keeps the defaults and leaves the language list open, so a
                    // language can still be chosen.
                }
            }
    }


    /**
     * Both helpers open the same private "mypref" file, so values written through the editor are
     * read back by getPurchaseValueFromPref.
     */
    private fun getPreferenceObject(): SharedPreferences {
        return applicationContext.getSharedPreferences(
            PREF_FILE,
            MODE_PRIVATE
        )
    }

    private fun getPreferenceEditObject(): SharedPreferences.Editor {
        val pref: SharedPreferences =
            applicationContext.getSharedPreferences(
                PREF_FILE,
                MODE_PRIVATE
            )
        return pref.edit()
    }

    /**
     * Yields false when the key has never been written.
     */
    private fun getPurchaseValueFromPref(): Boolean {
        return getPreferenceObject().getBoolean(PURCHASE_KEY, false)
    }

    /**
     * PURCHASE_KEY holds "isPurchased", so both commits write the same key with the same value,
     * each one synchronously.
     */
    private fun savePurchaseValueToPref(value: Boolean) {
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit()
        getPreferenceEditObject().putBoolean("isPurchased", value).commit()
    }

    /**
     * Builds the client with pending purchases enabled and this activity as the purchase listener.
     * On a successful setup it first queries owned purchases and then fetches product details. The
     * disconnect handler does nothing, so no reconnection is tried.
     */
    fun startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPurchase()

                    if (billingClient!!.isReady) {
                        // Because z is false, initiatePurchase only fetches details and opens no
                        // purchase screen; the only visible effect can be its toasts for an empty
                        // result or an error.
                        initiatePurchase(false)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }


    /**
     * Posts to the main thread, then asks for owned in-app purchases. A non-empty list goes to
     * handlePurchases, and an empty list stores false, clearing any earlier flag. A non-OK
     * response leaves the stored flag as it was.
     */
    private fun queryPurchase() {

        runOnUiThread {
            billingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { billingResult, purchaseList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    if (purchaseList.isNotEmpty()) {
                        handlePurchases(purchaseList)
                    } else savePurchaseValueToPref(false)

                }
            }
        }
    }

    /**
     * Requests details for PRODUCT_ID and OFFER_ID. When offer_active is set and at least two
     * entries come back, index 1 is used, otherwise index 0. For example, an active offer with
     * only one entry returned falls back to index 0. A purchase screen opens only when z is true.
     */
    private fun initiatePurchase(z: Boolean) {
        val skuList: ImmutableList<QueryProductDetailsParams.Product> = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder().setProductId(PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP).build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .setProductId(OFFER_ID)
                .build()
        )
        val params: QueryProductDetailsParams.Builder =
            QueryProductDetailsParams.newBuilder().setProductList(skuList)
        billingClient!!.queryProductDetailsAsync(
            params.build()
        ) { billingResult: BillingResult, skuDetailsList: List<ProductDetails> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList.size > 0) {
                    if (offer_active && skuDetailsList.size >= 2) {
                        if (z) {
                            setFlowParams(z, skuDetailsList[1])
                        }
                    } else {
                        if (z) {
                            setFlowParams(z, skuDetailsList[0])
                        }
                    }
                } else {
                    Toast.makeText(
                        applicationContext, resources.getString(R.string.purchase_not_found),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    " Error " + billingResult.debugMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Wraps one ProductDetails in the flow params; a null argument throws at the !!, and the flow
     * launches only when z is true.
     */
    fun setFlowParams(z: Boolean, skuDetails: ProductDetails?) {
        val purchaseParams: BillingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails!!)
                        .build()
                )
            ).build()

        if (z) {
            billingClient!!.launchBillingFlow(this, purchaseParams)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK code with a null list does not match here and falls through to the final branch,
        // which shows an error toast.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            //if item is purchased
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //if purchase is already done
            queryPurchase()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            //if purchase is cancelled
            Toast.makeText(
                applicationContext, resources.getString(R.string.purchase_cancel),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            //handle any other error codes
            Toast.makeText(
                applicationContext,
                "Error " + billingResult.debugMessage, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shared by both products' acknowledgements; only an OK response stores true, and a failed
     * acknowledgement leaves the flag unchanged without any message.
     */
    var ackPurchase: AcknowledgePurchaseResponseListener =
        AcknowledgePurchaseResponseListener {
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                savePurchaseValueToPref(true)
                Toast.makeText(applicationContext, "Item Purchased", Toast.LENGTH_SHORT)
                    .show()
            }
        }


    /**
     * Branches are tried in order, and a purchase listing both ids takes only the PRODUCT_ID
     * branch. A PURCHASED purchase is signature-checked, then acknowledged so the callback stores
     * the flag, or, if already acknowledged, the flag is stored directly. PENDING shows a toast,
     * and UNSPECIFIED_STATE stores false. Because of this order, an acknowledged ad-free purchase
     * followed by an UNSPECIFIED_STATE offer in the same list ends with the flag false.
     */
    fun handlePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.products.contains(PRODUCT_ID) && purchase.getPurchaseState() === Purchase.PurchaseState.PURCHASED) {
                //if purchase is approved ie.. item is purchased
                //now u can unlock the features of item or give benefits to user
                val data = purchase.getOriginalJson()
                val signature = purchase.getSignature()
                val purchaseValid = verifyValidSignature(data, signature)
                if (!purchaseValid) {
                    Toast.makeText(
                        applicationContext,
                        "Error : Invalid Purchase", Toast.LENGTH_SHORT
                    ).show()
                    // The return leaves the whole method, so later purchases in the same list are
                    // not handled.
                    return
                }

                if (!purchase.isAcknowledged()) {
                    val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build()
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase)
                } else {
                    // The flag is written only when it is not already true.
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(true)
                    }
                }

            } else if (purchase.products.contains(OFFER_ID) && purchase.getPurchaseState() === Purchase.PurchaseState.PURCHASED) {
                val data = purchase.getOriginalJson()
                val signature = purchase.getSignature()
                val purchaseValid = verifyValidSignature(data, signature)
                if (!purchaseValid) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.purchase_invalid),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                //if purchase is approved ie.. item is purchased
                //now u can unlock the features of item or give benefits to user
                if (!purchase.isAcknowledged()) {
                    val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build()
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase)
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(true)
                    }
                }


            } else if (purchase.products.contains(PRODUCT_ID) && purchase.getPurchaseState() === Purchase.PurchaseState.PENDING
            ) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.purchase_pending),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (purchase.products.contains(OFFER_ID) && purchase.getPurchaseState() === Purchase.PurchaseState.PENDING) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.purchase_pending),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (purchase.products.contains(PRODUCT_ID) && purchase.getPurchaseState() === Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // This overwrites any true value stored for an earlier purchase in the same pass.
                savePurchaseValueToPref(false)
            } else if (purchase.products.contains(OFFER_ID) && purchase.getPurchaseState() === Purchase.PurchaseState.UNSPECIFIED_STATE) {
                savePurchaseValueToPref(false)
            }
        }
    }

    /**
     * Passes the key string, the purchase JSON and its signature to IAPSecurity.verifyPurchase; an
     * IOException from that check counts as an invalid purchase.
     */
    private fun verifyValidSignature(signedData: String, signature: String?): Boolean {
        return try {
            val base64Key =
                "YOUR_BASE64_ENCODED_PUBLIC_KEY"
            IAPSecurity().verifyPurchase(base64Key, signedData, signature)
        } catch (e: IOException) {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client exists only when the config parse succeeded, so the null check covers the
        // early return in onCreate and failed fetches.
        if (billingClient != null) billingClient!!.endConnection()
    }


}
