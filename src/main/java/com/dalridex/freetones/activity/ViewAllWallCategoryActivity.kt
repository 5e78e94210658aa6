/*
 * Shows a two-column grid of wallpaper categories handed over by the launching intent, and opens a
 * wallpaper list for whichever tile is tapped. onCreate sets up the toolbar and reads the category
 * list. It then either passes the list to displayWallCategoryData or reveals the no-data view. The
 * same list is held in a field and read again by OnWallItemClick, so a position reported by the
 * adapter indexes straight into it. loadBanner and the adSize getter build a screen-width banner
 * and log each paid impression to Firebase Analytics.
 */
package com.dalridex.freetones.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.adapters.AllWallCatyListAdapter
import com.dalridex.freetones.interfaces.WallcatyItemClick
import com.dalridex.freetones.models.CategoriesItem
import com.dalridex.freetones.utils.Constants

import java.io.Serializable

class ViewAllWallCategoryActivity : AppCompatActivity(), WallcatyItemClick {
    private var wallcatyListView: RecyclerView? = null
    private var wallcatyAdapter: AllWallCatyListAdapter? = null
    private var toolbar: Toolbar? = null
    /**
     * Shared between onCreate, which fills it, and OnWallItemClick, which looks up the tapped
     * category in it. The adapter receives this same list, so adapter positions and indices here
     * agree.
     */
    private var allwallcatyList: List<CategoriesItem>? = null
    private var catyNoData: ConstraintLayout?=null
    private var bannerView: LinearLayout? = null
    private var adContainerView: FrameLayout? = null
    /**
     * Assigned in onCreate, before any ad listener in loadBanner could run and log through it.
     */
    lateinit var mFirebaseAnalytics : FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_all_wall_category)
        toolbar = findViewById(R.id.wallcat_toolbar)
        // This call comes before the supportActionBar lines below; until it runs, supportActionBar
        // is null and those safe calls would do nothing.
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(resources.getColor(R.color.text_color))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_button);
        catyNoData = findViewById(R.id.no_data_available_view)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The caller supplies the categories as a Serializable extra under
        // Constants.WALL_CATY_LIST, cast back to a list here.
        allwallcatyList = intent.getSerializableExtra(Constants.WALL_CATY_LIST) as? List<CategoriesItem>
        // With zero categories the RecyclerView is never given an adapter and only the no-data
        // layout becomes visible.
        if(!allwallcatyList!!.isEmpty()){
            displayWallCategoryData(allwallcatyList!!)
        }else{
            catyNoData?.visibility = View.VISIBLE

        }


        // Initialize banner ad
        adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
        val sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE)
        sharedPreferences!!.getBoolean("isPurchased", false)
        // Banner loading is switched off; the container is shown either way
        if (1 == 0) {
            // Initialize banner Ad
            loadBanner()
            adContainerView?.visibility = View.VISIBLE
        } else {
            adContainerView?.visibility = View.VISIBLE

        }

    }
    /**
     * The home arrow enabled in onCreate closes this screen and returns to the previous one; any
     * other item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * The parameter shadows the field but is the same list instance, which keeps click positions
     * valid. Two columns means, for example, 5 categories fill 3 rows, with one tile on the last
     * row.
     */
    private fun displayWallCategoryData(allwallcatyList: List<CategoriesItem>) {
        wallcatyListView = findViewById(R.id.wallcatyfulllist)
        wallcatyListView?.setHasFixedSize(true)
        wallcatyListView?.setLayoutManager(GridLayoutManager(this, 2))
        // The activity serves as both the adapter's context and its click callback.
        wallcatyAdapter = AllWallCatyListAdapter(this, this)
        wallcatyAdapter!!.setData(allwallcatyList)
        wallcatyListView?.setAdapter(wallcatyAdapter)
    }

    /**
     * Passes the tapped category's title under NAME and its id under CATID to the wallpaper list
     * screen.
     */
    override fun OnWallItemClick(position: Int) {
        var intent = Intent(applicationContext, WallpaperslistActivity::class.java)
        intent.putExtra("NAME", allwallcatyList!![position].title).putExtra(
            "CATID",
            allwallcatyList!![position].id as Serializable?
        )
        startActivity(intent)

    }

    /**
     * Creates a fresh AdView and replaces whatever the container held. It sets the adaptive size
     * before loadAd, then starts the request.
     */
    private fun loadBanner() {

        val adView = AdView(this)
        adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(adView)
        val adRequest = AdRequest.Builder().build()
        adView.setAdSize(adSize)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Read once when the ad loads; the paid-event lambda below captures it as the
                // network name.
                var adapterClassName: String? = adView.responseInfo!!.mediationAdapterClassName

                // Each paid event logs a paid_ad_impression with the value in micros, currency,
                // precision type, ad unit and network.
                adView.setOnPaidEventListener{adValue ->
                 var bundle = Bundle()
                 bundle.putLong("valuemicros", adValue.valueMicros)
                 bundle.putString("currency",adValue.currencyCode)
                 bundle.putInt("precision",adValue.precisionType)
                 bundle.putString("adunitid","ca-app-pub-0000000000000000/0000000000")
                 bundle.putString("network",adapterClassName)

                 mFirebaseAnalytics.logEvent("paid_ad_impression",bundle)

                }

            }
        }
        adView.loadAd(adRequest)
    }
    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp, and an anchored banner of that width is requested for the current
     * orientation.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

}
