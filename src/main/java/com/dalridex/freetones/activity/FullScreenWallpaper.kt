/*
 * Shows a swipeable full-screen pager of wallpapers passed in through the launching intent, and
 * lets the user set, download, share or report the item in view. selectedPosition, mWallID,
 * walltitle and filePath describe the current item: the page-change callback updates them, and the
 * set, download and report paths read the id again from the list at selectedPosition before they
 * post their logs. Setting a wallpaper loads the bitmap with Glide, writes it through
 * WallpaperManager off the main thread, and tries a smaller resized load when the first load
 * fails. Downloading needs a storage or media permission. It enqueues a DownloadManager request
 * and matches the completion broadcast against the stored id to close the progress dialog. The set
 * and download buttons get their listeners only inside wallSetClick, so that panel must be opened
 * first.
 */
package com.dalridex.freetones.activity

import android.Manifest
import android.app.DownloadManager
import android.app.ProgressDialog
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.adapters.FullScreenAdapter
import com.dalridex.freetones.api.ApiCalls
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.preferences.SharedPrefs
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import kotlin.math.abs

class FullScreenWallpaper : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var sharedPreferences: SharedPreferences? = null
    private var reportEdit: EditText? = null
    private var reportAlertDialog: AlertDialog? = null
    private var progress: ProgressDialog? = null
    private var setWallView: ConstraintLayout? = null
    private var viewpager: ViewPager2? = null
    private var progressDialog: ProgressDialog? = null
    private var set_wall: LinearLayout? = null
    private var download_wall: LinearLayout? = null
    /**
     * Null when the intent extra is missing or is not an ArrayList. Several paths use !! on it, so
     * they expect the list to have arrived.
     */
    private var wallpaperList: ArrayList<DataItem>? = null
    /**
     * Index into wallpaperList of the page in view. It starts from the intent value, which is -1
     * when absent, and onPageSelected updates it.
     */
    private var selectedPosition: Int = 0
    private var walltitle: String? = null
    /**
     * Nothing here changes this field, so DownloadWallpaperEvent always stores its initial 0.
     */
    private var count: Int = 0

    /**
     * permissions() picks between this and the next value by SDK level when asking for access.
     */
    val storge_permissions = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    val storge_permissions_33 = android.Manifest.permission.READ_MEDIA_IMAGES

    private var adContainerView: FrameLayout? = null
    /**
     * Id returned by the latest DownloadManager.enqueue, and 0 before any download. The receiver
     * compares broadcasts against it.
     */
    private var downloadid: Long = 0
    private var mAdView: AdView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_wallpaper)

        toolbar = findViewById(R.id.full_wall_toolbar)
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(resources.getColor(R.color.gray))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_button)

        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE)

        // The as? cast yields null instead of throwing when the extra is absent or has another
        // type.
        wallpaperList = intent.getSerializableExtra(Constants.WALLPAPER_LIST) as? ArrayList<DataItem>

        selectedPosition = intent.getIntExtra(Constants.SELECTED_POSITION, -1)

        // Starts from the "OriginalUrl" extra. Each selected page's filePath then replaces it, and
        // sharing reads it.
        filePath = intent.getStringExtra("OriginalUrl")

        // Holds the intent's id until a swipe, set, download or report replaces it with the
        // selected item's id.
        mWallID = intent.getIntExtra("WALLID", -1)
        // The title of the item at the starting position becomes the first toolbar title.
        walltitle = wallpaperList?.get(selectedPosition)?.title
        supportActionBar!!.title = walltitle

        // Indeterminate dialog shown while a DownloadManager job runs. It is separate from
        // progressDialog, which covers setting a wallpaper.
        progress = ProgressDialog(this)
        progress?.setMessage(resources.getString(R.string.download_wait))
        progress?.isIndeterminate = true

        viewpager = findViewById(R.id.viewpager)
        if (!wallpaperList.isNullOrEmpty()) {
            // An empty or missing list leaves the pager with no adapter, so no pages are shown.
            viewpager?.adapter = FullScreenAdapter(this, wallpaperList)
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        progressDialog = ProgressDialog(this)
        // Three pages on each side stay bound. With clipping off, neighbouring pages can draw into
        // the pager's padding next to the current page.
        viewpager?.offscreenPageLimit = 3
        viewpager?.clipChildren = false
        viewpager?.clipToPadding = false
        // Jumps to the tapped item before the page-change callback is registered.
        viewpager?.currentItem = selectedPosition

        val compositePageTransformer = CompositePageTransformer()
        // Adds a 40 px gap between adjacent pages.
        compositePageTransformer.addTransformer(MarginPageTransformer(40))
        compositePageTransformer.addTransformer { page, position ->
            val r = 1 - abs(position)
            page.scaleY = (0.95f + r * 0.05f)
        }
        viewpager?.setPageTransformer(compositePageTransformer)

        viewpager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectedPosition = position
                // Share, the title and the view log follow the page shown.
                mWallID = wallpaperList!![position].id!!
                walltitle = wallpaperList!![position].title
                filePath = wallpaperList!![position].filePath
                supportActionBar!!.title = walltitle
                // Closes the set/download panel so it does not stay open over a different
                // wallpaper.
                setWallView?.visibility = View.GONE

                // Logs a view each time a page is selected. onCreate also logs the starting id
                // separately.
                ApiCalls(applicationContext).ViewLog(mWallID, this@FullScreenWallpaper)
            }
        })
        adContainerView = findViewById(R.id.ad_view_container)
        val pref = getSharedPreferences("mypref", MODE_PRIVATE)
        pref.getBoolean("isPurchased", false)
        // The stored flag is read, but the banner is never loaded here.
        val isPurchased = true

        if (!isPurchased) {
            loadBanner()
            adContainerView?.visibility = View.VISIBLE
        } else adContainerView?.visibility = View.VISIBLE

        // View log for the starting id from "WALLID", which is -1 when that extra is missing.
        ApiCalls(applicationContext).ViewLog(mWallID, this)

    }

    /**
     * Leaving the screen closes the set/download panel.
     */
    override fun onPause() {
        super.onPause()
        setWallView?.apply {
            if (visibility == View.VISIBLE)
                visibility = View.GONE
        }
    }

    /**
     * Toggles the set/download panel. Each time it opens, both views are looked up again and their
     * click listeners are replaced.
     */
    fun wallSetClick(view: View) {
        setWallView = findViewById<ConstraintLayout>(R.id.setwall_view)
        if (setWallView?.visibility == View.GONE) {
            setWallView?.visibility = View.VISIBLE
            set_wall = findViewById(R.id.set_wall_layout)
            set_wall?.setOnClickListener {
                progressDialog?.setMessage("Wallpaper configuring...")
                progressDialog?.setTitle("Please Wait")
                progressDialog?.setCanceledOnTouchOutside(false)
                progressDialog?.setCancelable(false)
                // The dialog is only shown while the activity is not finishing, so it is never put
                // over a closing window.
                if (!this@FullScreenWallpaper.isFinishing)
                    progressDialog?.show()
                SetWallpaperEvent()
            }
            download_wall = findViewById(R.id.download_wall_layout)
            download_wall?.setOnClickListener {
                // With the permission already granted the download starts at once. Otherwise the
                // permReqLauncher callback starts it after the user grants access.
                if (checkPermission()) {
                    DownloadWallpaperEvent()
                } else {
                    requestPermission()
                }
            }
        } else {
            setWallView?.visibility = View.GONE
        }

    }

    private fun SetWallpaperEvent() {
        // The URL comes from the selected item, not from the filePath property.
        val url = wallpaperList?.get(selectedPosition)?.filePath
        mWallID = wallpaperList?.get(selectedPosition)?.id!!

        // The request is bound to the application context rather than this activity.
        Glide.with(applicationContext).asBitmap().load(url)
            .into(object : CustomTarget<Bitmap?>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {

                    // The write runs off the main thread. The dismiss and the toast below wait
                    // for it, and a failed write shows the error toast instead of the success.
                    val write = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 and above, FLAG_SYSTEM sets only the home-screen wallpaper.
                        // The null crop hint uses the whole bitmap, and backup is off.
                        CoroutineScope(Dispatchers.IO).async {
                            val wallpaperManager =
                                WallpaperManager.getInstance(this@FullScreenWallpaper)
                            wallpaperManager.setBitmap(resource, null, false, WallpaperManager.FLAG_SYSTEM)
                        }
                    } else {
                        CoroutineScope(Dispatchers.IO).async {
                            val wallpaperManager =
                                WallpaperManager.getInstance(this@FullScreenWallpaper)
                            wallpaperManager.setBitmap(resource)
                        }
                    }

                    CoroutineScope(Dispatchers.Main).launch {
                        val written = runCatching { write.await() }.isSuccess
                        progressDialog?.dismiss()
                        Toast.makeText(
                            applicationContext,
                            resources.getString(if (written) R.string.set_wall_success else R.string.ringtone_download_error),
                            Toast.LENGTH_LONG
                        ).show()

                        // The interstitial is shown only after a successful write.
                        if (written) ADSDefaultMode.showAllINterstitial(this@FullScreenWallpaper, null)
                    }

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // A failed load retries at 1080 by 540 through LoadOverrideData.
                    // progressDialog stays up until that retry ends.
                    LoadOverrideData(url)
                    // When bitmap Load Failed
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        // The download log is posted as soon as the Glide request starts, before the bitmap
        // arrives, so it counts each attempt whatever the outcome.
        addDownload(mWallID)
        // The panel closes at once, while the bitmap loads in the background.
        if (!this@FullScreenWallpaper.isFinishing) {
            if (setWallView?.visibility == View.VISIBLE) {
                setWallView?.visibility = View.GONE
            }
        }
    }

    /**
     * Second attempt for SetWallpaperEvent: it asks Glide for a bitmap sized to 1080 by 540 from
     * the same URL.
     */
    private fun LoadOverrideData(originalUrl: String?) {
        val targetWidth = 1080
        val targetHeight = 540

        Glide.with(applicationContext).asBitmap().override(targetWidth, targetHeight).load(originalUrl)
            .into(object : CustomTarget<Bitmap?>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // Unlike the first attempt, the write runs directly in the Glide callback and
                    // no interstitial follows.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        WallpaperManager.getInstance(this@FullScreenWallpaper).setBitmap(resource, null, false, WallpaperManager.FLAG_SYSTEM)
                    } else {
                        WallpaperManager.getInstance(this@FullScreenWallpaper).setBitmap(resource)
                    }
                    progressDialog?.dismiss()
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.set_wall_success),
                        Toast.LENGTH_LONG
                    ).show()

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // When both loads fail, the flow ends here with the dialog dismissed and the
                    // error toast shown.
                    progressDialog?.dismiss()
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.ringtone_download_error),
                        Toast.LENGTH_LONG
                    ).show()
                    // When bitmap Load Failed
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }


    /*==================================== PERMISSIONS ====================================*/

    private fun checkPermission(): Boolean {
        // The result decides whether wallSetClick downloads directly or goes through
        // requestPermission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    private fun requestPermission() {
        // Both branches launch the same request, so the rationale result does not change what
        // happens.
        if (shouldShowRequestPermissionRationale(permissions())) {
            permReqLauncher.launch(permissions())
        } else {
            permReqLauncher.launch(permissions())
        }
    }

    /**
     * Registered as a property initializer, because the Activity Result API needs the launcher to
     * be registered before the activity reaches STARTED.
     */
    private val permReqLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted == true) {
            try {
                // A NullPointerException, such as one from the !! reads in StartDownload, is
                // swallowed here.
                DownloadWallpaperEvent()
            } catch (e: NullPointerException) {
            }
        } else if (isGranted == false) {
            Toast.makeText(
                applicationContext, resources.getString(R.string.denied_permission),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Returns READ_MEDIA_IMAGES on API 33 and above, and WRITE_EXTERNAL_STORAGE below that.
     */
    fun permissions(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storge_permissions_33
        } else {
            storge_permissions
        }
    }

    /*==================================== PERMISSIONS ====================================*/

    private var filePath: String? = null
    /**
     * -1 means no id is known yet.
     */
    private var mWallID: Int = -1

    private fun DownloadWallpaperEvent() {
        // Stores count under "IS_DOWNLOAD_EXCEED" before each download starts.
        SharedPrefs.setIntValue(applicationContext, "IS_DOWNLOAD_EXCEED", count)

        StartDownload()
        // After enqueuing, the panel is closed so the progress dialog is visible.
        if (setWallView?.visibility == View.VISIBLE) {
            setWallView?.visibility = View.GONE
        }
    }

    private fun ShowRewardVideo() {
        Toast.makeText(
            applicationContext,
            resources.getString(R.string.show_reward_ad),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The completion receiver is registered on each resume. On API 33 and above the export flag is
     * passed explicitly, because the broadcast comes from the system DownloadManager.
     */
    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                onDownloadComplete,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(
                onDownloadComplete,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(onDownloadComplete)
    }

    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            // -1 is the fallback when the broadcast carries no download id.
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // Only the most recently enqueued id matches. Completions of earlier or unrelated
            // downloads are ignored.
            if (downloadid == referenceId) {
                if (!this@FullScreenWallpaper.isFinishing) {
                    progress!!.dismiss()
                }
                Toast.makeText(
                    this@FullScreenWallpaper,
                    resources.getString(R.string.downLoad_complete),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun StartDownload() {
        // This local shadows the filePath property, which holds the URL of the page last shown.
        // Download always uses the selected page's file.
        val filePath = wallpaperList!![selectedPosition].filePath
        // The id logged for this download is refreshed from the selected item.
        mWallID = wallpaperList!![selectedPosition].id!!

        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri = Uri.parse(filePath)

        val downloadRequest = DownloadManager.Request(downloadUri)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false)
            .setTitle(resources.getString(R.string.fil_downloading))
            .setDescription(resources.getString(R.string.image_file_download))
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_PICTURES,
                "${wallpaperList!![selectedPosition].title}.jpg"
            )

        // The returned id is kept so onDownloadComplete can recognise this job.
        downloadid = downloadManager.enqueue(downloadRequest)

        if (!this@FullScreenWallpaper.isFinishing) {
            // The dialog stays up until the matching completion broadcast dismisses it.
            progress!!.show()
        }
        addDownload(mWallID)
    }

    /**
     * Posts a download log with the network country code. Any exception while reading the code
     * leaves it null, and the log is still sent.
     */
    private fun addDownload(mWallID: Int) {

        var userCountry: String? = null
        try {
            val telephony = applicationContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager // Context.TELEPHONY_SERVICE
            userCountry = telephony.networkCountryIso
        } catch (ignored: Exception) {
        }

        // The id is sent as a string. Called from both the set and the download paths.
        ApiCalls(applicationContext).DownloadLog(mWallID.toString(), userCountry)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's back arrow goes through onBackPressed, so an open panel closes first.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun wallReportClick(view: View) {


        if (!this@FullScreenWallpaper.isFinishing) {
            // The dialog is only built while the activity is not finishing.
            reportAlertDialog = MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_App_MaterialAlertDialog)
                .setTitle(resources.getString(R.string.report))
                .setMessage(resources.getString(R.string.please_enter_your_report_description_about_this_wallpaper))
                .setView(R.layout.options_dialog_popup)
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    val string = reportEdit!!.text.toString()
                    // The id is read from the item selected when OK is tapped, not when the dialog
                    // opened.
                    val wallID = wallpaperList!![selectedPosition].id
                    mWallID = wallID!!

                    // The typed text is sent as it is, even when empty.
                    ApiCalls(applicationContext).postGuestWallReport(
                        applicationContext,
                        mWallID.toString(),
                        string
                    )
                }
                .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                    reportAlertDialog?.apply {
                        if (isShowing)
                            dismiss()
                    }
                }.show()
            // Looked up after show(), because the view given to setView by layout id is only
            // inflated when the dialog is shown; an earlier lookup would return null.
            reportEdit = reportAlertDialog?.findViewById(R.id.report_edit_text)
        }


    }

    fun wallShareClick(view: View) {
        // Title, a blank line, the promo text, then the URL of the page shown.
        val message = "$walltitle\n\n${resources.getString(R.string.download_ringtone_from)}\n$filePath"
        // A plain-text share sent through a chooser, so the user picks the target app each time.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        startActivity(Intent.createChooser(intent, resources.getString(R.string.app_name)))

    }

    private fun loadBanner() {

        mAdView = AdView(this)
        mAdView!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        // Clears the container so repeated calls never stack banners.
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(mAdView)

        val adRequest = AdRequest.Builder().build()
        // The adaptive size is computed from the current screen width through the adSize getter.
        mAdView!!.setAdSize(adSize)

        // listeners
        mAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The mediation adapter name is read once on load and reused for each paid event.
                val adapterClassName =
                    mAdView!!.responseInfo!!.mediationAdapterClassName
                // Each paid impression is logged to Firebase Analytics with its value in micros,
                // currency, precision, unit id and network.
                mAdView!!.onPaidEventListener =
                    OnPaidEventListener { adValue ->
                        val params = Bundle()
                        params.putLong("valuemicros", adValue.valueMicros)
                        params.putString("currency", adValue.currencyCode)
                        params.putInt("precision", adValue.precisionType)
                        params.putString(
                            "adunitid",
                            "ca-app-pub-0000000000000000/0000000000"
                        )
                        params.putString("network", adapterClassName)
                        mFirebaseAnalytics!!.logEvent(
                            "paid_ad_impression",
                            params
                        )
                    }
            }
        }
        mAdView!!.loadAd(adRequest)
    }

    private val adSize: AdSize
        get() {
            // Determine the screen width to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels
            // Converts pixels to dp for the adaptive size API. For example, 1080 px at density
            // 2.75 gives 392.7, truncated to 392.
            val adWidth = (adWidthPixels / density).toInt()

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                adWidth
            )
        }

    /**
     * The first back press closes an open panel, and a later press leaves the screen. setWallView
     * stays null until wallSetClick first runs.
     */
    override fun onBackPressed() {
        if (setWallView!= null) {
            if (setWallView!!.visibility == View.VISIBLE) {
                setWallView!!.visibility = View.GONE
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    fun wallFavClick(view: View) {

    }
}
