/*
 * Shows the ringtones of one category, chosen by the launching intent, in a single-column list
 * that grows page by page as the user scrolls. onCreate wires the toolbar, the list and an
 * endless-scroll listener, then CallCategories fetches the first page, fills the shared list,
 * records the total and the next page URL, and attaches the adapter. Each later scroll to the end
 * appends a null loading row, waits three seconds, removes it and asks callRemingService for
 * nextPage, whose items are appended to the same list. A tap stores the tapped list and position
 * and hands control to the interstitial helper, and its finishing callbacks open PlayerActivity
 * with those stored values.
 */
package com.dalridex.freetones.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.adapters.RelaxSoundAdapter
import com.dalridex.freetones.adapters.WallpaperlistAdapter
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.interfaces.AdCallback
import com.dalridex.freetones.interfaces.OnLoadMoreListner
import com.dalridex.freetones.interfaces.RingtoneItemClick
import com.dalridex.freetones.mode.RingtoneFilter
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.models.Ringtonepagination
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import com.dalridex.freetones.utils.RecyclerViewEndLess

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ToneCategorieslistActivity : AppCompatActivity(), View.OnClickListener,
    RingtoneItemClick, AdCallback {

    /**
     * Category id as text; when the intent lacks CATID the default -1 becomes "-1".
     */
    private var caty_id: String? = null
    /**
     * Because the optional string goes through toString, a missing NAME extra gives the text
     * "null" here, while the action bar title reads the extra directly and gets null.
     */
    private var name_: String? = null
    private var no_data_view: ConstraintLayout? = null
    private var error_view: ConstraintLayout? = null
    private var mRingtonesAdapter: RelaxSoundAdapter? = null
    private var ringtonepagination: Ringtonepagination? = null
    private var newlist: ArrayList<DataItem>? = null
    private var recyclerView: RecyclerView? = null
    private var scrollListener: RecyclerViewEndLess? = null
    private var nextPage: String? = null
    private var retryButton: MaterialButton? = null
    var tones_count: TextView? = null
    /**
     * Count of ringtones in the category as reported by the first page; load-more stops once list
     * holds this many entries.
     */
    var total: Int = 0
    private var adContainerView: FrameLayout? = null
    private var mAdView: AdView? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * True while a next page is pending, from the moment the loading row is posted until that
     * page's callback; taps are refused meanwhile.
     */
    private var wait = false
    private var lastpage: Int = 0

    /**
     * Tapped position and list, saved by the click handler so the ad callbacks, which carry no
     * item, can open the player with them; -1 until the first tap.
     */
    private var mPosition = -1
    private var mDataItemList: MutableList<DataItem?>? = null

    /**
     * Backing rows for the list: replaced by the first page's data, then grown by each further
     * page; a null entry is the temporary loading row.
     */
    private var list: MutableList<DataItem?> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categorieslist)
        caty_id = intent.getIntExtra("CATID", -1).toString()
        name_ = intent.getStringExtra("NAME").toString()
        val toolbar = findViewById<Toolbar>(R.id.wallcat_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(resources.getColor(R.color.text_color))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_button)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        supportActionBar!!.title = intent.getStringExtra("NAME")
        error_view = findViewById(R.id.error_view)
        no_data_view = findViewById(R.id.no_data_available_view)
        val toolbar_title = findViewById<TextView>(R.id.textView)
        tones_count = findViewById(R.id.seeall)
        toolbar_title.text = name_

        recyclerView = findViewById(R.id.tonescatylist)
        mRingtonesAdapter = RelaxSoundAdapter(this, this)
        val layoutManager =
            GridLayoutManager(this@ToneCategorieslistActivity, 1, GridLayoutManager.VERTICAL, false)
        recyclerView!!.setHasFixedSize(true)
        // With one span, each item of the two listed view types fills the full row width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (mRingtonesAdapter!!.getItemViewType(position)) {
                    WallpaperlistAdapter.MENU_ITEM_VIEW_TYPE -> 1
                    WallpaperlistAdapter.VIEW_PROG -> 1
                    else -> -1
                }
            }
        }
        recyclerView?.layoutManager = layoutManager


        // RecyclerViewEndLess decides when to call OnScrollLoadMore; both page callbacks call
        // setLoaded on it when a request ends.
        scrollListener = RecyclerViewEndLess(layoutManager)
        scrollListener!!.setOnLoadMoreListener(object : OnLoadMoreListner {
            override fun OnScrollLoadMore() {

                // Loads only while fewer rows than total are held: with total 50 and 20 rows, 20
                // <= 49 starts a load; at 50 rows nothing happens.
                if (list.size <= total - 1) {
                    // A null entry shows the loading row until the next page arrives
                    list.add(null)
                    // The insertion is notified from a posted runnable, so it runs after the
                    // current scroll callback rather than inside it; wait is set at the same
                    // moment.
                    recyclerView?.post {
                        wait = true
                        mRingtonesAdapter?.notifyItemInserted(list.size - 1)
                    }

                    val handler = Handler(Looper.getMainLooper())
                    // After three seconds the loading row is dropped and the next page is
                    // requested.
                    handler.postDelayed({
                        list.removeAt(list.size - 1)
                        // After removal the old last index equals the new size: 21 rows with the
                        // null at index 20 become 20 rows, so index 20 is reported removed.
                        mRingtonesAdapter?.notifyItemRemoved(list.size)
                        callRemingService(nextPage)
                    }, 3000)
                }


            }

        })
        recyclerView!!.addOnScrollListener(scrollListener!!)
        CallCategories()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Fetches the page at nextPageurl with the same ascending-by-title category filter as the
     * first load, and appends its items to list.
     */
    private fun callRemingService(nextPageurl: String?) {


        val filter = RingtoneFilter()
        filter.filterOrder = "ASC"
        filter.categoryId = caty_id
        filter.filterName = "title"
        val apiClient = ApiClient()
        val apiInterface = apiClient.client?.create(ApIInterface::class.java)
        // When the client or interface is missing, call is null and no request is sent.
        val call = apiInterface?.getCategoryRingtonesPerpage(nextPageurl.toString(), filter)
        if (call != null) {
            call.enqueue(object : Callback<Ringtonepagination> {
                override fun onResponse(
                    call: Call<Ringtonepagination>,
                    response: Response<Ringtonepagination>
                ) {

                    Log.d("RESPONSE", response.isSuccessful.toString() + "")
                    // Clearing wait re-enables item clicks, and setLoaded lets the scroll listener
                    // ask for another page, whatever this page's answer.
                    wait = false
                    scrollListener?.setLoaded()
                    if (response.isSuccessful) {
                        ringtonepagination = response.body()
                        if (ringtonepagination != null) {
                            // New items are appended after the existing rows, so pages accumulate
                            // in arrival order; the whole adapter is then refreshed.
                            newlist = ringtonepagination!!.ringtones!!.data
                            nextPage = ringtonepagination!!.ringtones!!.nextPageUrl
                            list.addAll(newlist!!)
                            mRingtonesAdapter!!.notifyDataSetChanged()
                        } else {
                            if (!isFinishing) {
                                Toast.makeText(
                                    applicationContext,
                                    R.string.no_data_available,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<Ringtonepagination>, t: Throwable) {
                    Log.d("RESPONSE", call.request().toString() + t.localizedMessage)
                    // A failed page re-enables item clicks, and a later scroll asks for it again.
                    wait = false
                    scrollListener?.setLoaded()
                    if (!isFinishing) {
                        Toast.makeText(
                            applicationContext,
                            R.string.something_wrong,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
        }
    }


    /**
     * Fetches the first page of the category; on success it replaces list and stores total,
     * lastpage and nextPage before attaching the adapter, and on failure it shows the error view
     * with a retry button that calls this method again.
     */
    private fun CallCategories() {
        val filter = RingtoneFilter()
        filter.filterOrder = "ASC"
        filter.categoryId = caty_id
        filter.filterName = "title"
        val apiClient = ApiClient()
        val apiInterface = apiClient.client?.create(ApIInterface::class.java)


        apiInterface!!.getRingtonesByCategoryAsc(filter).enqueue(object :
            Callback<Ringtonepagination> {
            override fun onResponse(
                call: Call<Ringtonepagination>,
                response: Response<Ringtonepagination>
            ) {
                Log.d("catRelax_RESPONSE", response.body().toString())
                if (response.isSuccessful) {
                    // Views are touched only while the activity is not finishing, since the reply
                    // can arrive after the user has left.
                    if (!isFinishing) {
                        error_view?.visibility = View.GONE
                        ringtonepagination = response.body()
                        if (ringtonepagination != null) {
                            no_data_view?.visibility = View.GONE
                            // list is replaced rather than appended, so a retry starts again from
                            // the fresh first page.
                            list = ringtonepagination!!.ringtones?.data!!

                            total = ringtonepagination!!.ringtones?.total!!
                            // The count text reads, for a total of 50, "50 " followed by the
                            // tones_available string.
                            MainScope().launch(Dispatchers.Main) {
                                tones_count?.text =
                                    total.toString() + " " + resources.getString(R.string.tones_available)
                            }
                            // Logs the second item's title, or null when fewer than two items came
                            // back, followed by the total.
                            Log.d(
                                "catRelax_RESPONSE_Size",
                                "" + list.getOrNull(1)?.title + '\n' + total.toString()
                            )
                            lastpage = ringtonepagination!!.ringtones?.lastPage!!
                            nextPage = ringtonepagination!!.ringtones?.nextPageUrl
                            // The adapter is given the page data before it is attached, so the
                            // first layout already has rows.
                            mRingtonesAdapter?.setRelaxData(ringtonepagination!!.ringtones?.data!!)
                            recyclerView?.adapter = mRingtonesAdapter
                            // The container is looked up before the choice below because
                            // loadBanner places its AdView inside it.
                            adContainerView = findViewById(R.id.cat_list_ad_view_container)
                            val sharedPreferences =
                                getSharedPreferences("mypref", MODE_PRIVATE)
                            sharedPreferences.getBoolean("isPurchased", false)
                            // The banner stays off whatever the purchase state
                            val isAdsDisabled = true

                            if (isAdsDisabled) {
                                adContainerView?.visibility = View.VISIBLE
                            } else {
                                loadBanner()
                                adContainerView?.visibility = View.VISIBLE
                            }
                        }


                    }
                } else {
                    // A non-successful HTTP reply shows the no-data view; a successful one with a
                    // null body changes no view.
                    if (!isFinishing) {
                        no_data_view?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<Ringtonepagination>, t: Throwable) {
                Log.d("catRelax_RESPONSE", call.request().toString() + t.localizedMessage)
                // Any exception from these view and toast calls is caught and ignored.
                try {
                    if (!isFinishing) {
                        error_view?.visibility = View.VISIBLE
                    }
                    retryButton = findViewById<MaterialButton>(R.id.error_refresh)
                    // The activity itself is the click listener, so a retry tap goes to onClick.
                    retryButton!!.setOnClickListener(this@ToneCategorieslistActivity)
                    Toast.makeText(applicationContext, R.string.something_wrong, Toast.LENGTH_LONG)
                        .show()

                } catch (e: Exception) {
                }


            }
        })
    }

    /**
     * Only the retry button is given this listener, so any click here reloads the first page.
     */
    override fun onClick(v: View?) {
        CallCategories()
    }

    /**
     * Taps while a page is loading are refused with a toast; otherwise the list and position are
     * stored before the interstitial helper runs, because its callbacks read them.
     */
    override fun setOnItemClikListner(dataItemList: MutableList<DataItem?>?, position: Int) {
        if (!wait) {
            mDataItemList = dataItemList
            mPosition = position
            ADSDefaultMode.showInterstitialOnCount(this, this)
        } else {
            Toast.makeText(this, "Please Wait While Loading", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passes the whole list and the tapped index so the player can move between items; the list is
     * cast to Serializable for the intent extra.
     */
    private fun LaunchPlayerActivity(mDataItemList: MutableList<DataItem?>?, position: Int) {
        startActivity(
            Intent(applicationContext, PlayerActivity::class.java)
                .putExtra(Constants.RINGTONE_LIST, mDataItemList as Serializable?)
                .putExtra(Constants.SELECTED_POSITION, position)
        )
    }

    /**
     * Builds an adaptive banner inside adContainerView and, once it loads, logs each paid
     * impression to Firebase with its value in micros, currency, precision, unit id and the
     * mediating adapter's class name.
     */
    private fun loadBanner() {
        mAdView = AdView(this)
        mAdView!!.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(mAdView)
        val adRequest = AdRequest.Builder().build()
        val adSize: AdSize = getAdSize()
        mAdView!!.adSize = adSize
        mAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {


                // The adapter class name is read once at load time and captured by the paid-event
                // listener.
                val mediationAdapterClassName =
                    mAdView!!.responseInfo!!.mediationAdapterClassName
                mAdView!!.setOnPaidEventListener { adValue ->
                    val bundle = Bundle()
                    bundle.putLong("valuemicros", adValue.valueMicros)
                    bundle.putString("currency", adValue.currencyCode)
                    bundle.putInt("precision", adValue.precisionType)
                    bundle.putString("adunitid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    bundle.putString("network", mediationAdapterClassName)
                    mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
                }

            }
        }
        mAdView!!.loadAd(adRequest)
        mAdView!!
    }

    private fun getAdSize(): AdSize {
        // The screen width in dp is used as the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // For example, 1080 pixels at density 2.75 give 392.7, which truncates to 392 dp.
        val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Loading and showing need no action; only the finishing callbacks below open the player.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {

    }

    override fun onAdShowed(inter: InterstitialAd?) {

    }

    /**
     * Whether the ad fails to load, fails to show or is dismissed, or the count check reports no
     * match, the player opens with the stored list and position.
     */
    override fun onAdFailedToload(mInterstitialAd: InterstitialAd?) {
        LaunchPlayerActivity(mDataItemList, mPosition)
    }

    override fun onAdDismissedFullScreenContent() {
        LaunchPlayerActivity(mDataItemList, mPosition)

    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        LaunchPlayerActivity(mDataItemList, mPosition)
    }

    override fun onCountNotMatch(notMatch: Boolean) {
        LaunchPlayerActivity(mDataItemList, mPosition)
    }

}
