/*
 * Shows a two-column grid of wallpapers for one category taken from the launching intent, and
 * loads more pages as the user scrolls. onCreate sets up the grid, an endless-scroll listener and
 * the API client, then fetchCatWiseWallpapers loads the first page. Each later page is requested
 * with the next-page URL saved from the previous response, and callRemingService appends it. The
 * shared list listofimages, the server total and the wait flag link these steps, and wait blocks
 * item taps while a page is pending. A tap stores the list and position, passes control to
 * ADSDefaultMode for a possible interstitial, and the failure, dismissal and count-mismatch
 * callbacks then open FullScreenWallpaper with that selection.
 */
package com.dalridex.freetones.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.adapters.WallpaperlistAdapter
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.interfaces.AdCallback
import com.dalridex.freetones.interfaces.OnLoadMoreListner
import com.dalridex.freetones.interfaces.RingtoneItemClick
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.models.WallBycatResponse
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import com.dalridex.freetones.utils.RecyclerViewEndLess

import java.io.Serializable
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * View.OnClickListener serves only the retry button on the error view, and AdCallback receives the
 * outcomes of the interstitial requested on each item tap.
 */
class WallpaperslistActivity : AppCompatActivity(), View.OnClickListener, RingtoneItemClick,
    AdCallback {
    private var toolbar: Toolbar? = null
    private var apiInterface: ApIInterface? = null
    /**
     * Set by both fetches from the response's next-page URL and passed unchanged to
     * getCategoryWallpaperPerpage for the next scroll load.
     */
    private var nextPage: String? = null
    private var lastpage = 0
    /**
     * Server-reported item count. Load-more runs only while the list is smaller than it: with
     * total 40, 20 loaded items pass (20 <= 39) and 40 do not. Both failure paths set it to 0,
     * which stops further loads.
     */
    var total = 0
    var count: TextView? = null
    private var wallcatylistview: RecyclerView? = null
    private var scrollListener: RecyclerViewEndLess? = null
    private var photoAdapter: WallpaperlistAdapter? = null
    private var wallslist: WallBycatResponse? = null
    /**
     * Becomes the first page's data list by a cast, not a copy, and later pages are appended to
     * it. A null entry is the temporary progress row.
     */
    private var listofimages: ArrayList<DataItem?>? = null
    private var retryButton: MaterialButton? = null
    private var error_view: ConstraintLayout? = null
    private var catyNoData: ConstraintLayout? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var WcatId: String? = null
    /**
     * True from the moment the progress row is inserted until a page result arrives.
     * setOnItemClikListner reads it to refuse taps in that window.
     */
    private var wait = false
    private var mDataItemList: List<DataItem>? = null
    /**
     * Holds -1 until the first accepted tap. It is read together with mDataItemList when an ad
     * callback opens the full-screen view.
     */
    private var mPosition = -1

    //ADmob Banner ads
    private var mAdView: AdView? = null
    private var adContainerView: FrameLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaperslist)
        toolbar = findViewById(R.id.wallcat_toolbar)
        setSupportActionBar(toolbar)
        val preferences = getSharedPreferences("mypref", MODE_PRIVATE)
        preferences.getBoolean("isPurchased", false)
        toolbar!!.setTitleTextColor(resources.getColor(R.color.text_color))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_button)
        }
        catyNoData = findViewById(R.id.no_data_available_view)
        error_view = findViewById(R.id.error_view)
        val catyname = intent.getStringExtra("NAME")
        supportActionBar!!.title = catyname
        val textView = findViewById<TextView>(R.id.textView)
        count = findViewById(R.id.seeall)
        textView.text = catyname
        val context: Context = this@WallpaperslistActivity
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val apiClient = ApiClient()
        apiInterface = apiClient.client?.create(ApIInterface::class.java)
        wallcatylistview = findViewById(R.id.wallcatylist)
        // The adapter is created before the span lookup below because the lookup asks it for view
        // types. It is attached to the RecyclerView only after the first page arrives.
        photoAdapter = WallpaperlistAdapter(
            applicationContext, wallcatylistview!!, this, true
        )
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        wallcatylistview!!.setHasFixedSize(true)
        // Grid items take one of the two columns, and the progress row spans both so it sits alone
        // on its own line.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (photoAdapter!!.getItemViewType(position)) {
                    WallpaperlistAdapter.MENU_ITEM_VIEW_TYPE -> 1
                    WallpaperlistAdapter.VIEW_PROG -> 2
                    else -> -1
                }
            }
        }
        wallcatylistview?.layoutManager = layoutManager
        // The listener calls OnScrollLoadMore near the end of the list. setLoaded is called after
        // a successful page that has a body, after a refused page and after a failed page, which
        // re-arms it for the next load.
        scrollListener = RecyclerViewEndLess(layoutManager)
        scrollListener!!.setOnLoadMoreListener(object : OnLoadMoreListner {
            override fun OnScrollLoadMore() {
                if (listofimages?.size!! <= total - 1) {
                    // Placeholder item shows the progress row while the next page loads
                    listofimages?.add(null)
                    // post runs the insert notification on a later main-loop pass, outside the
                    // scroll callback that triggered it.
                    wallcatylistview?.post {
                        wait = true
                        photoAdapter?.notifyItemInserted(listofimages?.size!! - 1)
                    }
                    // After 3000 ms the placeholder, which is the last element, is removed. The
                    // removal is reported at its old index, which equals the new size: with 20
                    // items plus the null, index 20 is removed and the size returns to 20. Only
                    // then is the next page requested.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(Runnable {
                        listofimages!!.removeAt(listofimages!!.size - 1)
                        photoAdapter?.notifyItemRemoved(listofimages?.size!!)
                        callRemingService(nextPage)
                    }, 3000)
                }
            }
        })
        wallcatylistview!!.addOnScrollListener(scrollListener!!)
        // CATID is read as an int with -1 as the default and sent to the API as its string form,
        // for example "-1".
        WcatId = intent.getIntExtra("CATID", -1).toString()
        fetchCatWiseWallpapers(WcatId!!)
        adContainerView = findViewById(R.id.ad_view_container)
        val isPurchased = true
        if (!isPurchased) {
            loadBanner()
            adContainerView?.visibility = View.VISIBLE
        } else {
            adContainerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Routes the toolbar's up arrow to the same path as the system back action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Fetches one further page, refreshes total, lastpage and nextPage from it, appends its items
     * to listofimages and redraws the whole list. It then clears wait and re-arms the scroll
     * listener.
     */
    private fun callRemingService(nextpage: String?) {
        apiInterface!!.getCategoryWallpaperPerpage(nextpage)
            .enqueue(object : Callback<WallBycatResponse?> {
                override fun onResponse(
                    call: Call<WallBycatResponse?>,
                    response: Response<WallBycatResponse?>
                ) {
                    if (response.isSuccessful) {
                        // UI and list updates are skipped when the activity is closing. In that
                        // case wait and the scroll listener stay as they were.
                        if (!isFinishing()) {
                            wallslist = response.body()
                            if (wallslist != null) {
                                total = wallslist?.wallpapers?.total!!
                                // The count label reads as the total followed by the
                                // available_walls string, for example "40 " plus that text, and it
                                // is set on the main dispatcher.
                                MainScope().launch(Dispatchers.Main) {
                                    if (count != null) {
                                        count!!.text = total.toString() + " " + resources.getString(
                                            R.string.available_walls
                                        )
                                    }
                                }
                                lastpage = wallslist!!.wallpapers?.lastPage!!
                                nextPage = wallslist!!.wallpapers?.nextPageUrl
                                val wallPapers = wallslist!!.wallpapers?.data
                                listofimages!!.addAll(wallPapers!!)
                                photoAdapter!!.notifyDataSetChanged()
                                wait = false
                                scrollListener!!.setLoaded()
                            }
                        }
                    } else {
                        // A refused page re-enables item clicks.
                        wait = false
                        scrollListener!!.setLoaded()
                        if (!isFinishing()) {
                            Toast.makeText(
                                applicationContext,
                                R.string.no_data_available,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<WallBycatResponse?>, t: Throwable) {
                    // A failed page re-enables item clicks.
                    wait = false
                    scrollListener!!.setLoaded()
                    if (!isFinishing()) {
                        // Zeroing total makes the size check in OnScrollLoadMore fail, so no
                        // further pages are requested after a failure.
                        total = 0
                        if (!isFinishing()) {
                            Toast.makeText(
                                applicationContext,
                                resources.getString(R.string.something_wrong), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            })
    }

    /**
     * Loads the first page for a category. The returned list becomes listofimages and the
     * adapter's data, and the adapter is attached to the grid. A refused call shows the no-data
     * view, and a failed call shows the error view with a retry button. It is called from onCreate
     * and again from onClick on retry.
     */
    private fun fetchCatWiseWallpapers(wcatId: String) {
        apiInterface!!.getWallpapersByCategory(wcatId)
            .enqueue(object : Callback<WallBycatResponse?> {
                override fun onResponse(
                    call: Call<WallBycatResponse?>,
                    response: Response<WallBycatResponse?>
                ) {
                    if (response.isSuccessful) {
                        if (!isFinishing()) {
                            // A successful retry hides an error view left over from an earlier
                            // failure.
                            if (error_view != null) error_view!!.visibility = View.GONE
                            wallslist = response.body()
                            if (wallslist != null) {
                                total = wallslist?.wallpapers?.total!!
                                lastpage = wallslist!!.wallpapers?.lastPage!!
                                nextPage = wallslist!!.wallpapers?.nextPageUrl
                                MainScope().launch(Dispatchers.Main) {
                                    if (count != null) {
                                        count!!.text = total.toString() + " " + resources.getString(
                                            R.string.available_walls
                                        )
                                    }
                                }
                                listofimages = wallslist!!.wallpapers?.data as ArrayList<DataItem?>?
                                catyNoData!!.visibility = View.GONE
                                if (photoAdapter != null) photoAdapter!!.setWallPapersData(
                                    wallslist!!.wallpapers?.data
                                )
                                wallcatylistview?.adapter = photoAdapter
                            }
                        }
                    } else {
                        if (!isFinishing()) {
                            total = 0
                            catyNoData!!.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onFailure(call: Call<WallBycatResponse?>, t: Throwable) {
                    if (!isFinishing()) {
                        total = 0
                        if (error_view != null) error_view!!.visibility = View.VISIBLE
                        // The retry button is looked up and wired only on failure, and its click
                        // goes to onClick, which calls this method again.
                        retryButton = findViewById(R.id.error_refresh)
                        retryButton?.setOnClickListener(this@WallpaperslistActivity)
                        if (!isFinishing()) {
                            Toast.makeText(
                                applicationContext,
                                resources.getString(R.string.something_wrong), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            })
    }

    override fun onClick(v: View) {
        fetchCatWiseWallpapers(WcatId!!)
    }

    /**
     * Creates a banner, places it as the only child of the container and sizes it with adSize.
     * Once an ad has loaded, each paid event is logged to Firebase as paid_ad_impression with its
     * value in micros, currency, precision, ad unit and mediation adapter class.
     */
    private fun loadBanner() {
        mAdView = AdView(this)
        mAdView!!.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(mAdView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.setAdSize(adSize)
        // The local copy is smart-cast after the !! check, so the listener and loadAd below can
        // use it without further null checks.
        val mAdView = mAdView
        mAdView!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                val adapterClassName = mAdView.responseInfo!!.mediationAdapterClassName
                mAdView.onPaidEventListener =
                    OnPaidEventListener { adValue ->
                        val loggingBundle = Bundle()
                        loggingBundle.putLong("valuemicros", adValue.valueMicros)
                        loggingBundle.putString("currency", adValue.currencyCode)
                        loggingBundle.putInt("precision", adValue.precisionType)
                        loggingBundle.putString("adunitid", "YOUR_BANNER_AD_UNIT_ID")
                        loggingBundle.putString("network", adapterClassName)
                        mFirebaseAnalytics!!.logEvent("paid_ad_impression", loggingBundle)
                    }
            }
        })
        mAdView.loadAd(adRequest)
    }

    /**
     * Converts the screen width to density-independent units for the adaptive banner: 1080 px at
     * density 2.625 gives 411.43, truncated to 411.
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

    /**
     * Stores the tapped list and position for later use by the ad callbacks, then lets
     * ADSDefaultMode decide whether to show an interstitial. While a page is loading, the tap is
     * refused with a toast instead.
     */
    override fun setOnItemClikListner(
        dataItemList: List<DataItem>?,
        position: Int
    ) {
        if (!wait) {
            mDataItemList = dataItemList
            mPosition = position
            ADSDefaultMode.showInterstitialOnCount(this, this)
        } else {
            Toast.makeText(this, "Please Wait While Loading", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Loading alone opens nothing. The wallpaper opens only when the ad is dismissed or fails to
     * load or show.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {}
    override fun onAdFailedToload(mInterstitialAd: InterstitialAd?) {
        LaunchWallPaperActivity(mDataItemList, mPosition)
    }

    override fun onAdDismissedFullScreenContent() {
        LaunchWallPaperActivity(mDataItemList, mPosition)
    }

    override fun onAdShowed(interstitialAd: InterstitialAd?) {}
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        LaunchWallPaperActivity(mDataItemList, mPosition)
    }

    /**
     * The argument is ignored. A tap that does not trigger an ad opens the wallpaper directly.
     */
    override fun onCountNotMatch(notMatch: Boolean) {
        LaunchWallPaperActivity(mDataItemList, mPosition)
    }

    /**
     * Sends the whole list as a Serializable along with the selected position, and also the id and
     * file path of the item at that position. The list must be non-null and the position must be
     * within its range, which holds for values stored by setOnItemClikListner.
     */
    private fun LaunchWallPaperActivity(
        dataItemList: List<DataItem>?,
        position: Int
    ) {
        startActivity(
            Intent(this@WallpaperslistActivity, FullScreenWallpaper::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Constants.WALLPAPER_LIST, dataItemList as Serializable?)
                .putExtra(Constants.SELECTED_POSITION, position)
                .putExtra("WALLID", dataItemList!![position].id as Serializable?)
                .putExtra("OriginalUrl", dataItemList[position].filePath)
        )
    }
}
