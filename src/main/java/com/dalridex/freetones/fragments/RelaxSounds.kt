/*
 * Shows one fixed category of relax sounds as a list that grows page by page, and opens a player
 * screen for a tapped item after an interstitial ad step. onCreateView wires the views, the
 * adapter and an end-of-list scroll listener, then CallCategories loads the first page, storing
 * the items, the total count and the next page address. Each scroll to the end adds a null
 * placeholder row, waits three seconds, removes it and lets callRemingService append the next page
 * to the same list. A tap records the items and position and hands control to ADSDefaultMode; the
 * AdCallback methods for a dismissed, unshown, unloaded or skipped ad call LaunchPlayerActivity,
 * which holds back while a page is loading.
 */
package com.dalridex.freetones.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.button.MaterialButton
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.PlayerActivity
import com.dalridex.freetones.adapters.RelaxSoundAdapter
import com.dalridex.freetones.adapters.WallpaperlistAdapter
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.interfaces.AdCallback
import com.dalridex.freetones.interfaces.OnLoadMoreListner
import com.dalridex.freetones.interfaces.RingtoneItemClick
import com.dalridex.freetones.mode.RingtoneFilter
import com.dalridex.freetones.models.AdConfigData
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.models.Ringtonepagination
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import com.dalridex.freetones.utils.RecyclerViewEndLess

import java.io.Serializable
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Acts as the retry button's click listener, as the RingtoneItemClick target and as the AdCallback
 * that ADSDefaultMode reports to, so the tap state in mDataItemList and mPosition is shared across
 * these callbacks.
 */
class RelaxSounds : Fragment(), View.OnClickListener, RingtoneItemClick, AdCallback {
    /**
     * Category sent in every RingtoneFilter; onCreateView fixes it before any request is made, so
     * the first page and all later pages ask for the same category.
     */
    private var caty_id: String? = null
    private var mRingtoneList: RecyclerView? = null
    var recyclerview: RecyclerView? = null
    /**
     * Holds only the most recent extra page; its items are copied into list by addAll, so list is
     * the one that grows.
     */
    private var newlist: ArrayList<DataItem?>? = null
    private var mRingtonesAdapter: RelaxSoundAdapter? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Item count the server reported with the first page; the scroll listener stops asking for
     * pages once list holds this many items.
     */
    private var total = 0
    private var addcount = 0
    private var scrollListener: RecyclerViewEndLess? = null
    /**
     * The loaded items, with a null only at the end while a placeholder row is shown. It is read
     * from the same response field that is handed to the adapter by setRelaxData, and later pages
     * are appended to it in place.
     */
    private var list: ArrayList<DataItem?>? = null
    private var retryButton: MaterialButton? = null
    private var error_view: ConstraintLayout? = null
    private var no_data_view: ConstraintLayout? = null
    private var ringtonepagination: Ringtonepagination? = null
    /**
     * The list passed with the last tap, kept together with mPosition until an ad callback opens
     * the player; mPosition stays -1 until the first tap.
     */
    private var mDataItemList: List<DataItem>? = null
    private var mPosition = -1
    /**
     * True from when the placeholder row is announced until the next page request has answered;
     * LaunchPlayerActivity refuses to open the player while it is set.
     */
    private var wait = false
    /**
     * Address of the following page, taken from the last answered page request; it is the argument
     * of the next callRemingService call.
     */
    private var nextPage: String? = null
    private var lastpage = 0
    private var adLoading_text: AppCompatTextView? = null
    private var adLoading: ProgressBar? = null
    /**
     * bannerView is the container made visible when a native ad arrives, while relax_adview below
     * receives the adaptive banner built by loadBanner.
     */
    private var bannerView: LinearLayout? = null
    var currentNativeAd: NativeAd? = null
    private var relax_adview: FrameLayout? = null
    private var d: Dialog? = null

    private var mAdView: AdView? = null
    private var root: View? = null
    private var mInterstitialAd: InterstitialAd? = null

    private var sharedPreferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var is_purchased = false
    private var jsonModel: AdConfigData? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Fetches remote config at most once per hour (3600 seconds) and, only when fetchAndActivate
     * succeeds, parses the admob_category_ads JSON string into jsonModel. The work finishes
     * asynchronously in the completion listener, so jsonModel keeps its previous value until then,
     * and a parse error is printed and leaves it unchanged.
     */
    private fun FirebaseRemoteConfigMethod(context: Context) {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600).build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener{ task ->
            if (task.isSuccessful) {
                try {
                    //Set Data for categories
                    val jsonString = firebaseRemoteConfig.getString("admob_category_ads")
                    jsonModel = Gson().fromJson(jsonString, AdConfigData::class.java)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The adapter, layout manager and scroll listener are all set up before CallCategories runs,
     * because its callback attaches the adapter and fills list, total and nextPage, which the
     * scroll callback reads.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        root = inflater.inflate(R.layout.fragment_relaxsounds, container, false)
        sharedPreferences =
            requireActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE)
        editor = sharedPreferences?.edit()
        is_purchased = sharedPreferences!!.getBoolean("isPurchased", false)

        is_purchased = true
        caty_id = "9"
        error_view = root?.findViewById(R.id.error_view)
        no_data_view = root!!.findViewById(R.id.no_data_available_view)
        bannerView = root!!.findViewById(R.id.banner_view)
        relax_adview = root!!.findViewById(R.id.relax_ad_view_container)
        adLoading = root!!.findViewById(R.id.ad_loading)
        adLoading_text = root!!.findViewById(R.id.ad_loading_text)
        // Firebase is initialized before FirebaseAnalytics.getInstance, so the analytics instance
        // used by the paid-event listeners can be created.
        FirebaseApp.initializeApp(requireActivity())
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        mRingtoneList = root!!.findViewById(R.id.recyclerview)
        // The list fills the parent when purchased.
        if (is_purchased) {
            if (mRingtoneList != null) {
                mRingtoneList!!.setLayoutParams(ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
            }
        }

        mRingtonesAdapter = RelaxSoundAdapter(requireActivity(), this)
        // A one-span vertical grid shows one item per row.
        val mLayoutManager =
            GridLayoutManager(requireActivity(), 1, LinearLayoutManager.VERTICAL, false)
        mRingtoneList!!.setHasFixedSize(true)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = mRingtonesAdapter!!.getItemViewType(position)
                return if (viewType == WallpaperlistAdapter.MENU_ITEM_VIEW_TYPE || viewType == WallpaperlistAdapter.VIEW_PROG) 1 else -1
            }
        }
        mRingtoneList?.layoutManager = mLayoutManager
        // The listener is given the list's layout manager and calls back through the
        // OnScrollLoadMore set below.
        scrollListener = RecyclerViewEndLess(mLayoutManager)
        scrollListener!!.setOnLoadMoreListener(object : OnLoadMoreListner {
            override fun OnScrollLoadMore() {
                // More pages exist while fewer than total items are held: with total 45, a list of
                // 20 asks for more (20 <= 44), while a list of 45 stops (45 <= 44 is false). The
                // check runs before the placeholder is added, so the null row is not counted.
                if (list!!.size <= total - 1) {
                    // Placeholder item shown while the next page loads
                    list!!.add(null)
                    if (mRingtoneList != null) {
                        // The insert notification is posted to run after the current scroll
                        // callback returns rather than sent at once; wait goes true at that same
                        // moment.
                        mRingtoneList!!.post {
                            wait = true
                            if (mRingtonesAdapter != null) {
                                mRingtonesAdapter!!.notifyItemInserted(list!!.size - 1)
                            }
                        }
                    }
                    // After a fixed three-second delay on the main thread the placeholder is
                    // removed before the request starts, so the new page lands after real items
                    // only. Example: with 20 items plus the null at index 20, removeAt leaves 20
                    // items and notifyItemRemoved(20) names the row just removed.
                    Handler(Looper.getMainLooper()).postDelayed({
                        list!!.removeAt(list!!.size - 1)
                        if (mRingtonesAdapter != null) {
                            mRingtonesAdapter!!.notifyItemRemoved(list!!.size)
                        }
                        callRemingService(nextPage)
                    }, 3000)
                }
            }
        })
        mRingtoneList!!.addOnScrollListener(scrollListener!!)
        CallCategories()
        return root
    }

    /**
     * Requests the page at nextPageurl with the same filter as the first page (category caty_id,
     * ordered by title ascending) and appends its items to list. Unlike CallCategories it never
     * touches the error or no-data views: a failed page only clears the loading state and shows a
     * toast.
     */
    private fun callRemingService(nextPageurl: String?) {
        val ringtoneFilter = RingtoneFilter()
        ringtoneFilter.filterOrder = "ASC"
        ringtoneFilter.categoryId = caty_id
        ringtoneFilter.filterName = "title"
        ApiClient()
        // A fresh ApiClient is built for each call; if its client or the created interface is
        // null, no request is made, and neither wait nor the scroll listener is reset.
        val retrofit: Retrofit? = ApiClient().client
        var ringtonesCall: Call<Ringtonepagination>? = null
        val apiInterface: ApIInterface? = retrofit?.create(ApIInterface::class.java)
        if (apiInterface != null) {
            ringtonesCall =
                apiInterface.getCategoryRingtonesPerpage(nextPageurl.toString(), ringtoneFilter)
        }
        if (ringtonesCall != null) {
            ringtonesCall.enqueue(object : Callback<Ringtonepagination> {
                override fun onResponse(
                    call: Call<Ringtonepagination>,
                    response: Response<Ringtonepagination>,
                ) {
                    Log.d("RESPONSE", response.isSuccessful.toString() + "")
                    // Whatever the answer, the page request is over, so taps open the player again,
                    // and setLoaded lets the next scroll to the bottom ask for another page.
                    wait = false
                    scrollListener?.setLoaded()
                    // An unsuccessful HTTP status passes with no message; only a successful reply
                    // with an empty body shows the no-data toast.
                    if (response.isSuccessful) {
                        ringtonepagination = response.body()
                        if (ringtonepagination != null) {
                            // The reply must contain ringtones with data, or the !! operators
                            // throw; nextPage advances to the page after this one.
                            newlist = ringtonepagination!!.ringtones!!.data
                            nextPage = ringtonepagination!!.ringtones!!.nextPageUrl
                            list!!.addAll(newlist!!)
                            // A full data-set refresh rather than a range insert, so every row is
                            // rebound after each page.
                            mRingtonesAdapter!!.notifyDataSetChanged()
                        } else {
                            // The toast needs an attached activity, and requireActivity throws
                            // once the fragment is detached, so it is shown only while isAdded.
                            if (isAdded()) {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.no_data_available,
                                    Toast.LENGTH_SHORT,
                                ).show()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<Ringtonepagination>, t: Throwable) {
                    Log.d("RESPONSE", call.request().toString() + t.localizedMessage)
                    wait = false
                    scrollListener?.setLoaded()
                    if (isAdded) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.something_wrong,
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            })
        }
    }

    /**
     * Loads the first page of the category and resets the paging state from it: list, total,
     * lastpage and nextPage are all replaced, so a second call from the retry button starts the
     * list over rather than appending.
     */
    private fun CallCategories() {
        val ringtoneFilter = RingtoneFilter()
        ringtoneFilter.filterOrder = "ASC"
        ringtoneFilter.categoryId = caty_id
        ringtoneFilter.filterName = "title"
        val retrofit: Retrofit? = ApiClient().client
        val apiInterface: ApIInterface? = retrofit?.create(ApIInterface::class.java)
        apiInterface!!.getRingtonesByCategoryAsc(ringtoneFilter).enqueue(object : Callback<Ringtonepagination> {
            override fun onResponse(
                call: Call<Ringtonepagination>,
                response: Response<Ringtonepagination>,
            ) {
                Log.d("Relax_RESPONSE", response.isSuccessful.toString() + "")
                if (response.isSuccessful) {
                    // Views are touched only while the fragment is attached, since the answer can
                    // arrive after it has left the screen.
                    if (isAdded) {
                        error_view?.setVisibility(View.GONE)
                        ringtonepagination = response.body()
                        if (ringtonepagination != null) {
                            mRingtoneList?.setVisibility(View.VISIBLE)
                            no_data_view?.setVisibility(View.GONE)
                            // These reads need ringtones, data, total and lastPage in the body; a
                            // missing one makes its !! throw.
                            list = ringtonepagination!!.ringtones?.data!!
                            total = ringtonepagination!!.ringtones?.total!!
                            Log.d("Relax_RESPONSE_Size", list!!.getOrNull(1)?.title + "\n" + total)
                            lastpage = ringtonepagination!!.ringtones?.lastPage!!
                            nextPage =
                                ringtonepagination!!.ringtones?.nextPageUrl
                            // The adapter receives the first page's items and is attached to the
                            // RecyclerView only now, so the list shows nothing until the first
                            // answer arrives.
                            mRingtonesAdapter?.setRelaxData(ringtonepagination!!.ringtones?.data!!)
                            mRingtoneList?.adapter = mRingtonesAdapter
                            sharedPreferences!!.getBoolean("isPurchased", false)
                            // Without a purchase the banner container is shown and an adaptive
                            // banner is loaded into it; with one, the ad loading spinner and its
                            // text are hidden instead.
                            if (!is_purchased) {
                                relax_adview!!.visibility = View.VISIBLE
                                bannerView!!.visibility = View.GONE
                                loadBanner("YOUR_BANNER_AD_UNIT_ID")
                            } else {
                                adLoading?.visibility = View.GONE
                                adLoading_text?.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    if (isAdded) {
                        mRingtoneList?.setVisibility(View.GONE)
                        no_data_view?.setVisibility(View.VISIBLE)
                    }
                }
            }

            // On a network or parsing failure the error view is shown and its retry button is
            // bound to this fragment, whose onClick reruns CallCategories. The block is wrapped in
            // a try because requireView and requireActivity throw when the fragment's view or
            // activity is already gone, and the catch drops that case.
            override fun onFailure(call: Call<Ringtonepagination>, t: Throwable) {
                Log.d("Relax_RESPONSE", call.request().toString() + t.localizedMessage)
                try {
                    if (isAdded) {
                        error_view?.setVisibility(View.VISIBLE)
                    }
                    retryButton = requireView().findViewById(R.id.error_refresh)
                    retryButton!!.setOnClickListener(this@RelaxSounds)
                    Toast.makeText(
                        requireActivity(),
                        R.string.something_wrong,
                        Toast.LENGTH_LONG,
                    ).show()
                } catch (ignored: Exception) {
                }
            }
        })
    }

    /**
     * Loads one native ad for adID and, when it arrives, inflates the unified ad layout, fills it
     * through populateExitNativeAdView and puts it into the fl_adplaceholder frame found in root,
     * replacing whatever was there.
     */
    private fun showMainNativeAd(ad_frame: FrameLayout, adID: String) {
        val builder = AdLoader.Builder(requireActivity(), adID)
        // OnLoadedListener implementation.
        builder.forNativeAd { nativeAd: NativeAd ->
            val adFrameLayout = root!!.findViewById<FrameLayout>(R.id.fl_adplaceholder)

            // Ignore the ad if the fragment is no longer attached.
            if (!isAdded) {
                return@forNativeAd
            }
            val responseInfo = nativeAd.responseInfo
            val mediationAdapterClassName = responseInfo!!.mediationAdapterClassName
            // Each paid impression of this ad is logged to Firebase Analytics as
            // paid_ad_impression, with the value in micros, currency, precision, ad unit and the
            // mediation adapter class read when the ad loaded.
            nativeAd.setOnPaidEventListener { adValue: AdValue ->
                val loggingParam = Bundle()
                loggingParam.putLong("valuemicros", adValue.valueMicros)
                loggingParam.putString("currency", adValue.currencyCode)
                loggingParam.putInt("precision", adValue.precisionType)
                loggingParam.putString("adunitid", "YOUR_NATIVE_AD_UNIT_ID")
                loggingParam.putString("network", mediationAdapterClassName)
                mFirebaseAnalytics!!.logEvent("paid_ad_impression", loggingParam)
            }
            // Any native ad held in currentNativeAd is destroyed before the new one is shown.
            if (this.currentNativeAd != null) {
                currentNativeAd!!.destroy()
            }
            val adView = layoutInflater.inflate(
                R.layout.activity_ad_unified,
                null,
            ) as NativeAdView
            // On success the container is shown and the loading indicators hidden;
            // onAdFailedToLoad hides only the indicators and leaves bannerView as it was.
            bannerView?.visibility = View.VISIBLE
            adLoading?.visibility = View.GONE
            adLoading_text?.visibility = View.GONE
            populateExitNativeAdView(nativeAd, adView)
            adFrameLayout.removeAllViews()
            adFrameLayout.addView(adView)
        }
        // Default video options are attached to the native ad options, so video creatives load
        // with these settings.
        val videoOptions = VideoOptions.Builder().build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)
        builder
            .withAdListener(
                object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        loadAdError.domain
                        loadAdError.code
                        loadAdError.message
                        if (isAdded) {
                            adLoading?.visibility = View.GONE
                            adLoading_text?.visibility = View.GONE
                        }
                    }
                },
            )
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Binds the asset views of the activity_ad_unified layout to the NativeAdView and fills them
     * from nativeAd. Headline and media are set unconditionally, and the !! on mediaContent means
     * the ad must carry media content.
     */
    private fun populateExitNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text =
            nativeAd.headline
        adView.mediaView!!.mediaContent = nativeAd.mediaContent!!

        // Optional assets are hidden when the ad doesn't provide them.
        if (nativeAd.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            adView.bodyView!!.visibility = View.VISIBLE
            (adView.bodyView as TextView).setText(nativeAd.body)
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            adView.callToActionView!!.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        // The icon alone uses GONE when absent, collapsing its space, while the other missing
        // assets use INVISIBLE and keep theirs in the layout.
        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (
                    adView.iconView as ImageView?
                    )!!.setImageDrawable(
                nativeAd.icon!!.drawable,
            )
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView!!.visibility = View.INVISIBLE
        } else {
            adView.priceView!!.visibility = View.VISIBLE
            (adView.priceView as TextView).setText(nativeAd.price)
        }
        if (nativeAd.store == null) {
            adView.storeView!!.visibility = View.INVISIBLE
        } else {
            adView.storeView!!.visibility = View.VISIBLE
            (adView.storeView as TextView).setText(nativeAd.store)
        }
        // starRating is a Double in the SDK and is converted to Float for the RatingBar.
        if (nativeAd.starRating == null) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (
                    adView.starRatingView as RatingBar?
                    )!!.rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).setText(nativeAd.advertiser)
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * The retry button bound in CallCategories' onFailure lands here, and a click reloads the
     * first page and resets paging.
     */
    override fun onClick(view: View?) {
        CallCategories()
    }

    /**
     * Stores the tapped list and position instead of opening the player here: ADSDefaultMode
     * decides about an interstitial and reports back through the AdCallback methods below, each of
     * which reads these two fields.
     */
    override fun setOnItemClikListner(dataItemList: List<DataItem>?, position: Int) {
        mDataItemList = dataItemList
        mPosition = position
        ADSDefaultMode.showInterstitialOnCount(requireActivity(), this)
    }

    /**
     * Sends the whole item list as a Serializable extra together with the selected index, so the
     * player can move through the list. While wait is true, from a placeholder row appearing until
     * the next page answers, only a toast is shown and the tap is dropped rather than queued.
     */
    private fun LaunchPlayerActivity(mDataItemList: List<DataItem>?, position: Int) {
        if (!wait) {
            startActivity(
                Intent(requireActivity(), PlayerActivity::class.java).putExtra(
                    Constants.RINGTONE_LIST,
                    mDataItemList as Serializable?,
                )
                    .putExtra(Constants.SELECTED_POSITION, position),
            )
        } else {
            Toast.makeText(requireActivity(), "Please Wait While Loading", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Creates a fresh AdView for each call and clears the container first, so the container holds
     * one banner at a time. The size must be set before loadAd, and it comes from getAdSize for
     * the current screen width.
     */
    private fun loadBanner(adID: String) {
        // Create a new ad view.
        mAdView = AdView(requireActivity())
        mAdView!!.adUnitId = adID
        relax_adview!!.removeAllViews()
        relax_adview!!.addView(mAdView)
        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        val adSize: AdSize = getAdSize()
        mAdView!!.setAdSize(adSize)
        mAdView!!.adListener = object : AdListener() {
            // Paid-event logging is attached only once the banner has loaded, so it can include
            // the mediation adapter from that load's response info; the loading indicators are
            // hidden at the same point.
            override fun onAdLoaded() {
                val responseInfo = mAdView!!.responseInfo
                val mediationAdapterClassName = responseInfo!!.mediationAdapterClassName
                mAdView!!.setOnPaidEventListener { adValue ->
                    val loggingParam = Bundle()
                    loggingParam.putLong(
                        "valuemicros",
                        adValue.valueMicros,
                    )
                    loggingParam.putString(
                        "currency",
                        adValue.currencyCode,
                    )
                    loggingParam.putInt(
                        "precision",
                        adValue.precisionType,
                    )
                    loggingParam.putString(
                        "adunitid",
                        "YOUR_BANNER_AD_UNIT_ID",
                    )
                    loggingParam.putString(
                        "network",
                        mediationAdapterClassName,
                    )
                    mFirebaseAnalytics!!.logEvent("paid_ad_impression", loggingParam)
                }
                adLoading?.visibility = View.GONE
                adLoading_text?.visibility = View.GONE
            }
        }
        mAdView!!.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. Example: 1080
     * pixels at density 2.75 gives 392.7, which toInt truncates to 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Use the screen width in dp as the ad width.
        val display =
            requireActivity().windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth)
    }

    /**
     * The interstitial could not be shown, so the player opens at once with the stored tap.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        LaunchPlayerActivity(mDataItemList, mPosition)
    }

    /**
     * ADSDefaultMode reports here that its count did not match; the player opens directly with the
     * stored tap.
     */
    override fun onCountNotMatch(notmatched: Boolean) {
        LaunchPlayerActivity(mDataItemList, mPosition)
    }

    /**
     * Loading alone opens nothing; the player waits for the ad to be dismissed or to fail.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
    }

    override fun onAdFailedToload(interstitialAd: InterstitialAd?) {
        LaunchPlayerActivity(mDataItemList, mPosition)
    }

    /**
     * Nothing happens while the ad is on screen; onAdDismissedFullScreenContent opens the player
     * afterwards.
     */
    override fun onAdShowed(interstitialAd: InterstitialAd?) {
    }

    override fun onAdDismissedFullScreenContent() {
        LaunchPlayerActivity(mDataItemList, mPosition)
    }
}
