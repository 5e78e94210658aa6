/*
 * Shows a two-column grid of wallpaper categories fetched from the server and opens the wallpaper
 * list for whichever category is tapped. onCreateView looks up the views, prepares the grid and
 * starts an asynchronous Retrofit call; its callback fills the adapter or shows the error or
 * no-data view. A tap saves the position in mPosition and hands control to ADSDefaultMode, which
 * answers through the AdCallback methods. Most of those answers call NavigatetoScreen, which reads
 * wallcategories and mPosition, so both must be set first. The banner and native ad loaders report
 * each paid impression to Firebase Analytics with the serving network's adapter name.
 */
package com.dalridex.freetones.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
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
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.WallpaperslistActivity
import com.dalridex.freetones.adapters.WallpaperAdapter
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.interfaces.AdCallback
import com.dalridex.freetones.interfaces.WallcatyItemClick
import com.dalridex.freetones.models.WallCategory
import com.dalridex.freetones.utils.ADSDefaultMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One object plays three listener roles: View.OnClickListener for the retry button,
 * WallcatyItemClick for grid taps and AdCallback for the interstitial outcome.
 */
class WallpapersFragment : Fragment(), View.OnClickListener, WallcatyItemClick,AdCallback {


    private var root: View? = null
    private var viewpager: RecyclerView? = null
    private var retryButton: MaterialButton? = null
    private var error_view: ConstraintLayout? = null
    private var no_caty_data_imageView: ImageView? = null
    private var catyNoData: ConstraintLayout? = null
    private var wallcategoryAdapter: WallpaperAdapter? = null
    private var sharedPreferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var frameLayout: FrameLayout? = null

    private var is_purchased: Boolean = false;

    private var wallpaper_adview: FrameLayout? = null

    private var bannerView: LinearLayout? = null

    private var adsView: ConstraintLayout? = null
    private var textview: TextView? = null

    var adLoading: ProgressBar? = null

    var adLoading_text: AppCompatTextView? = null
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Stays -1 until the first tap; NavigatetoScreen uses it as an index into the category list.
     */
    private var mPosition : Int = -1

    /**
     * Body of the last successful response; each successful fetch, retries included, replaces it.
     */
    private var wallcategories: WallCategory? = null

    /**
     * Holds the category count, 0 after a failed or non-2xx call, and null when the body's
     * categories list is null, because ?.size yields null.
     */
    private var total: Int? = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        root = inflater.inflate(R.layout.fragment_wallpapers, container, false)
        sharedPreferences = requireActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE)
        editor = sharedPreferences?.edit()
        is_purchased = sharedPreferences!!.getBoolean("isPurchased", false)
        is_purchased = true

        // These lookups must run before CallCategories, because its callback dereferences several
        // of these fields with !!.
        error_view = root!!.findViewById(R.id.error_view)
        catyNoData = root!!.findViewById(R.id.no_data_available_view)
        adsView = root?.findViewById(R.id.ad_template_sm)

        wallpaper_adview = root!!.findViewById<FrameLayout>(R.id.wallpaper_ad_view_container)
        adLoading = root?.findViewById(R.id.ad_loading)
        adLoading_text = root?.findViewById(R.id.ad_loading_text);
        no_caty_data_imageView = root!!.findViewById(R.id.no_data_available)
        retryButton = root!!.findViewById(R.id.error_refresh)
        bannerView = root!!.findViewById(R.id.banner_view)


        // Runs after inflation because it reads the grid from root; the adapter is attached only
        // once data arrives.
        initCategoryList()


        frameLayout = root!!.findViewById(R.id.fl_wall_adplaceholder)

        // The result arrives later on the callback, so the view is returned before any categories
        // are shown.
        CallCategories()
        return root
    }


    private fun initCategoryList() {
        viewpager = root?.findViewById(R.id.viewpager_Wallpapers)
        // Replaces the grid's layout params with fresh match-parent params on both axes, so any
        // sizing or constraints from the layout file no longer apply.
        if (is_purchased) {
            viewpager?.setLayoutParams(
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        // Built once here and reused; each successful fetch only swaps its data.
        wallcategoryAdapter =
            WallpaperAdapter(requireActivity(), this, this.is_purchased)
        // Two columns, scrolling vertically, not reversed.
        viewpager?.setLayoutManager(
            GridLayoutManager(
                requireActivity(), 2,
                GridLayoutManager.VERTICAL, false
            )
        )

    }

    /**
     * Builds a new service on every call; it is called from onCreateView and again by the retry
     * button. On Android, Retrofit delivers enqueue callbacks on the main thread, so the view
     * updates below run on the UI thread.
     */
    private fun CallCategories() {
        val apiService = ApiClient().client?.create(ApIInterface::class.java)
        val call = apiService!!.getWallpaperCategoryList()
        call.enqueue(object : Callback<WallCategory?> {
            override fun onResponse(call: Call<WallCategory?>,
                                    response: Response<WallCategory?>
            ) {
                // isSuccessful only means an HTTP 2xx status; the body can still be null, and then
                // only the error view is hidden.
                if (response.isSuccessful) {
                    // The response can arrive after the fragment is detached, so views and the
                    // adapter are touched only while it is added.
                    if (isAdded) {
                        if (error_view != null) error_view!!.visibility = View.GONE

                            wallcategories = response.body()

                            // checking whether there is value or not
                          if (wallcategories != null) {
                              total = wallcategories?.categories?.size
                              catyNoData!!.visibility = View.GONE
                              // Data is set before the adapter is attached. On a retry, assigning
                              // the same adapter again makes the grid rebind from scratch.
                              wallcategoryAdapter?.setWallCategoryData(wallcategories?.categories)
                              viewpager?.adapter = wallcategoryAdapter
                          }

                    }
                    sharedPreferences!!.getBoolean("isPurchased", false)
                    // The banner is always treated as purchased here, so it is never shown.
                    val is_purchased = true
                    if (!is_purchased) {
                        if(isAdded) {
                            wallpaper_adview!!.visibility = View.VISIBLE
                            bannerView!!.visibility = View.GONE
                            loadBanner("YOUR_BANNER_AD_UNIT_ID")
                        }
                    } else {
                        // Because the local flag is true, this branch always runs and hides the
                        // ad-loading spinner and its text.
                        if (adLoading != null) adLoading!!.visibility = View.GONE
                        if (adLoading_text != null) adLoading_text!!.visibility = View.GONE

                    }
                } else {
                    // Non-2xx status: the count is reset, the small ad template is hidden and the
                    // no-data view is shown, while the error view is left as it was.
                    if (isAdded){
                        total = 0
                    if (adsView != null) adsView!!.visibility = View.GONE
                    catyNoData!!.visibility = View.VISIBLE}
                }
            }


            // Network or conversion failure. The error view is shown and the retry button is wired
            // to onClick, which re-runs the fetch. Setting the listener on every failure just
            // replaces it with the same one.
            override fun onFailure(call: Call<WallCategory?>, t: Throwable) {
                if (isAdded) {
                    total = 0
                    if (adsView != null) adsView!!.visibility = View.GONE
                    if (error_view != null) error_view!!.visibility = View.VISIBLE
                    retryButton?.setOnClickListener(this@WallpapersFragment)
                    if (isAdded) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.something_wrong),
                                Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Only the retry button registers this listener in the code shown, so any click re-fetches the
     * categories.
     */
    override fun onClick(v: View?) {
        CallCategories()
    }

    /**
     * ADSDefaultMode reports back through the AdCallback methods below. Every outcome except
     * onAdLoaded and onAdShowed opens the list screen for this position.
     */
    override fun OnWallItemClick(position: Int) {
            mPosition = position;

            ADSDefaultMode.showInterstitialOnCount(requireActivity(), this@WallpapersFragment)
        }


    /**
     * Creates a new AdView on each call and clears the container first, so only one banner is ever
     * attached. The size is set before loadAd, which the Mobile Ads SDK needs before a banner can
     * load.
     */
    private fun loadBanner(adID: String) {
        lateinit var adview: AdView
        adview = AdView(requireActivity())
        adview.adUnitId = adID
        wallpaper_adview!!.removeAllViews()
        wallpaper_adview!!.addView(adview)
        val adRequest = AdRequest.Builder().build()
        adview.adSize = getAdSize()
        adview.setAdListener(object : AdListener() {

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                val loadedAdapterResponseInfo = adview.responseInfo
                // Read once when the ad loads, so every later paid event for this banner reports
                // the network that served it.
                val mediationAdapterClassName = loadedAdapterResponseInfo!!.mediationAdapterClassName
                // Each paid impression is logged as a paid_ad_impression event with value in
                // micros, currency, precision, unit and network.
                adview.setOnPaidEventListener { adValue: AdValue ->
                    val params = Bundle()
                    params.putLong("valuemicros", adValue.valueMicros)
                    params.putString("currency", adValue.currencyCode)
                    params.putInt("precision", adValue.precisionType)
                    params.putString("adunitid", "YOUR_BANNER_AD_UNIT_ID")
                    params.putString("network", mediationAdapterClassName)
                    mFirebaseAnalytics!!.logEvent("paid_ad_impression", params)
                }
                if (adLoading != null) adLoading!!.visibility = View.GONE
                if (adLoading_text != null) adLoading_text!!.visibility = View.GONE
            }
        })
        adview.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.625 gives 411.43, truncated to 411 dp. The SDK then picks the banner height for
     * the current orientation.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = requireActivity().windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels
        val density = outMetrics.density
        val adWidth = (widthPixels / density).toInt()

        // Return the optimal size depends on the orientation (landscape or portrait).
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth)
    }

    /**
     * Checked each time a new native ad arrives; when it is non-null, it is destroyed before the
     * new one is shown.
     */
    var currentNativeAd: NativeAd? = null


    /**
     * Loads a native ad with default video options into the given container. On success, it logs
     * paid events, shows banner_view, hides the loading indicators and swaps in a filled template.
     * On failure, it only hides the indicators.
     */
    private fun showMainNativeAd(frameLayout: FrameLayout) {
        lateinit var builder: AdLoader.Builder
        builder =
            AdLoader.Builder(requireActivity(),  "YOUR_NATIVE_AD_UNIT_ID")
        builder.forNativeAd(NativeAd.OnNativeAdLoadedListener { nativeAd ->
            // Ignore the ad once the fragment is no longer added.
            if (!isAdded()) {
                return@OnNativeAdLoadedListener
            }
            else {
                val loadedAdapterResponseInfo = nativeAd.responseInfo
                val mediationAdapterClassName = loadedAdapterResponseInfo!!.mediationAdapterClassName
                nativeAd.setOnPaidEventListener { adValue: AdValue ->
                    val params = Bundle()
                    params.putLong("valuemicros", adValue.valueMicros)
                    params.putString("currency", adValue.currencyCode)
                    params.putInt("precision", adValue.precisionType)
                    params.putString("adunitid", "YOUR_NATIVE_AD_UNIT_ID")
                    params.putString("network", mediationAdapterClassName)
                    mFirebaseAnalytics!!.logEvent("paid_ad_impression", params)
                }
                //Release old Native Ads object and destroy it.
                if (currentNativeAd != null) {
                    currentNativeAd!!.destroy()
                }

                //Populate Native Ad Views
                val adView = layoutInflater.inflate(R.layout.activity_ad_unified, null) as NativeAdView
                val nativeads = root!!.findViewById<LinearLayout>(R.id.banner_view)
                nativeads.visibility = View.VISIBLE
                if (adLoading != null) adLoading!!.visibility = View.GONE
                if (adLoading_text != null) adLoading_text!!.visibility = View.GONE
                populateExitNativeAdView(nativeAd, adView)
                // The container is cleared before adding, so it never holds more than one ad view.
                frameLayout.removeAllViews()
                frameLayout.addView(adView)
            }
        })
        val adLoader = builder.withNativeAdOptions(NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().build()).build()).withAdListener(object : AdListener() {

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                if (isAdded) {
                    if (adLoading != null) adLoading!!.visibility = View.GONE
                    if (adLoading_text != null) adLoading_text!!.visibility = View.GONE
                }
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Registers each asset view with the NativeAdView, then fills or hides it. setNativeAd comes
     * last, so the SDK sees views that are already registered and populated.
     */
    private fun populateExitNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {

        // Register the asset views with the ad view.
        if (adView != null) adView.mediaView =
            adView.findViewById<View>(R.id.ad_media) as MediaView
        if (adView != null) adView.headlineView = adView.findViewById(R.id.ad_headline)
        if (adView != null) adView.bodyView = adView.findViewById(R.id.ad_body)
        if (adView != null) adView.callToActionView =
            adView.findViewById(R.id.ad_call_to_action)
        if (adView != null) adView.iconView = adView.findViewById(R.id.ad_app_icon)
        if (adView != null) adView.priceView = adView.findViewById(R.id.ad_price)
        if (adView != null) adView.starRatingView =
            adView.findViewById(R.id.ad_stars)
        if (adView != null) adView.storeView = adView.findViewById(R.id.ad_store)
        if (adView != null) adView.advertiserView =
            adView.findViewById(R.id.ad_advertiser)

        // Some assets aren't guaranteed, however, and should be checked
        // for null before trying to render them.
        (adView.headlineView as TextView).text = nativeAd.headline
        // Headline and media are filled unconditionally. A null media content or a missing
        // ad_media view makes the !! throw.
        adView.mediaView!!.setMediaContent(nativeAd.mediaContent!!)
        // For optional assets, a null value hides the view; INVISIBLE keeps its space in the
        // layout, while the icon alone uses GONE and collapses it.
        if (nativeAd.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            adView.bodyView!!.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            adView.callToActionView!!.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon!!.drawable)
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView!!.visibility = View.INVISIBLE
        } else {
            adView.priceView!!.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView!!.visibility = View.INVISIBLE
        } else {
            adView.storeView!!.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }

    /**
     * Nothing happens on load; navigation waits until the ad is dismissed or fails.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {

    }

    /**
     * A failed load still navigates, so the user's tap still opens the list.
     */
    override fun onAdFailedToload(mInterstitialAd: InterstitialAd?) {
        NavigatetoScreen()
    }

    override fun onAdDismissedFullScreenContent() {
        NavigatetoScreen()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
       NavigatetoScreen()
    }

    /**
     * Passes the tapped category's title as NAME and its id as CATID. The !! throws if the
     * categories list is null; an mPosition outside the current list, such as -1, throws an index
     * error.
     */
    private fun NavigatetoScreen() {
        startActivity(
            Intent(requireActivity(), WallpaperslistActivity::class.java)
                .putExtra("NAME", wallcategories?.categories!![mPosition].title)
                .putExtra("CATID", wallcategories?.categories!![mPosition].id)
        )
    }

    /**
     * ADSDefaultMode chose not to show an interstitial for this tap, so the screen opens straight
     * away; the flag is not read.
     */
    override fun onCountNotMatch(flag: Boolean) {
        NavigatetoScreen()
    }


    /**
     * Nothing happens when the ad appears; navigation follows in onAdDismissedFullScreenContent.
     */
    override fun onAdShowed(adb: InterstitialAd?) {
    }


}
