/*
 * Shows one wallpaper full screen from the URL, id and title in the launching intent, and offers
 * set-as-wallpaper, download, report and share actions. onCreate reads those extras. onResume
 * draws the image with Glide and registers a receiver for DownloadManager completion broadcasts,
 * which onDestroy unregisters. Tapping the set-wall control opens an options panel with two
 * actions: one writes the image through WallpaperManager, retrying with a 1080x540 decode if Glide
 * fails; the other starts a DownloadManager download, gated by the storage or media permission and
 * a stored download counter. Both actions log the wallpaper id through addDownload, and each
 * closes its own progress dialog from a Glide callback or the completion receiver.
 */
package com.dalridex.freetones.activity

import android.Manifest
import android.app.DownloadManager
import android.app.ProgressDialog
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalridex.freetones.R
import com.dalridex.freetones.api.ApiCalls
import com.dalridex.freetones.preferences.SharedPrefs
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FullScreenImage : AppCompatActivity() {


    /**
     * permissions() picks between these two by SDK level: READ_MEDIA_IMAGES from API 33,
     * WRITE_EXTERNAL_STORAGE below it.
     */
    val storge_permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE
    val storge_permissions_33 = Manifest.permission.READ_MEDIA_IMAGES

    /**
     * Dialog for the set-wallpaper flow; downloads use the separate progress dialog below.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * LoadOverrideData reads this to decide whether its fallback bitmap becomes the wallpaper or
     * is only drawn in the background view.
     */
    var isSetWallEnabled = false

    /**
     * Taken from the WALL_IMAGE_ID extra, -1 when absent; sent as a string with download logs and
     * reports.
     */
    private var mWallID = 0

    private var originalUrl: String? = null

    private var filePath: String? = null


    private var selectedPosition = 0

    private var fullWallBackground: AppCompatImageView? = null

    private var viewpager: ViewPager2? = null

    /**
     * Id returned by the last enqueue call; the completion receiver closes the progress dialog
     * only for a broadcast carrying this id.
     */
    private var downloadid: Long = 0

    private var walltitle: String? = null


    private var progress: ProgressDialog? = null

    private var set_wall: LinearLayout? = null

    private var download_wall: LinearLayout? = null

    private var setWallView: ConstraintLayout? = null
    private var fullWallImage: ConstraintLayout? = null


    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity is started. A grant goes straight into the download flow,
     * and a NullPointerException thrown there is swallowed.
     */
    private val permReqLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                try {
                    DownloadWallpaperEvent()
                } catch (e: NullPointerException) {
                }
            } else if (!isGranted) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.denied_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw under the status and navigation bars, which is why
        // setMarginTopandBottom has to work out bar sizes and push the options row up.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.activity_full_screen_image)
        // Must run after setContentView, because it looks up optionslayout in the inflated layout.
        setMarginTopandBottom()
        progress = ProgressDialog(this)
        progress!!.setMessage(resources.getString(R.string.download_wait))
        progress!!.isIndeterminate = true

        fullWallImage = findViewById(R.id.fullwallbg)
        fullWallBackground = findViewById(R.id.wall_image_background)

        mWallID = intent.getIntExtra("WALL_IMAGE_ID", -1)
        originalUrl = intent.getStringExtra("SELECTED_IMAGE_PATH")
        walltitle = intent.getStringExtra("WALL_IMAGE_TITLE")
        progressDialog = ProgressDialog(this)


    }

    /**
     * Converts the status and navigation bar heights from px to dp, stores them through Utils, and
     * when a navigation bar is present sets the options row's bottom margin to twice the stored
     * bottom value; a stored 24 gives a margin of 48.
     */
    private fun setMarginTopandBottom() {
        val statusBarHeight = Utils.getStatusBarHeight(this)
        val margintop = Utils.pxToDp(applicationContext, statusBarHeight)
        Utils.setMarginTop(margintop)
        val margBottom = Utils.getNavigationBarHeight(this)
        val marginBottom = Utils.pxToDp(this, margBottom)
        Utils.setMarginBottom(marginBottom)
        val navBarExist = Utils.hasNavBar(this)
        if (navBarExist) {
            val optionLayout = findViewById<LinearLayoutCompat>(R.id.optionslayout)
            val layoutParams = optionLayout?.layoutParams
            var marginParams: ViewGroup.MarginLayoutParams? = null
            // Only MarginLayoutParams carry a bottom margin; for other types marginParams stays
            // null and the safe call skips the assignment.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                marginParams = layoutParams
            }
            marginParams?.bottomMargin = Utils.getMarginBottom()!! * 2
            optionLayout?.layoutParams = marginParams
        }
    }

    override fun onResume() {
        super.onResume()
        // Spinner used as the Glide placeholder while the full image loads; Glide swaps in
        // ic_warning if the load fails.
        val circularProgressDrawable = CircularProgressDrawable(this)
        circularProgressDrawable.setColorSchemeColors(
            R.color.purple_200, R.color.purple_500, R.color.purple_700
        )
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.start()
        val requestOptions = RequestOptions()
            .centerCrop()
            .placeholder(circularProgressDrawable)
            .error(R.drawable.ic_warning)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
            .dontAnimate().dontTransform()

        Glide.with(this@FullScreenImage)
            .load(originalUrl)
            .apply(requestOptions)
            .into(fullWallBackground!!)
        // From API 33 the receiver is registered with the export-flag overload; older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                onDownloadComplete, IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE
                ), RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(
                onDownloadComplete, IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE
                )
            )
        }

    }

    /**
     * Closes the options panel so it is not left open when the user comes back.
     */
    override fun onPause() {
        super.onPause()
        if (setWallView != null && setWallView!!.visibility == View.VISIBLE) {
            setWallView?.visibility = View.GONE
        }
    }

    /**
     * Click handler for the set-wall control that toggles the options panel. Each time the panel
     * opens, its set and download listeners are attached again, and tapping the panel itself
     * closes it.
     */
    fun wallSetClick(view: View) {
        setWallView = findViewById(R.id.setwall_view)
        if (setWallView != null && setWallView!!.visibility == View.GONE) {
            setWallView?.visibility = View.VISIBLE
            set_wall = findViewById(R.id.set_wall_layout)
            if (set_wall != null) {
                set_wall!!.setOnClickListener {
                    // Marks the set-wall flow so that a fallback load in LoadOverrideData applies
                    // the wallpaper instead of only showing it.
                    isSetWallEnabled = true
                    progressDialog?.setMessage("Wallpaper configuring...")
                    progressDialog?.setTitle("Please Wait")
                    progressDialog?.setCanceledOnTouchOutside(false)
                    progressDialog?.setCancelable(false)
                    // Showing a dialog for a finishing activity can fail with a bad window token,
                    // so the dialog is skipped in that case.
                    if (!isFinishing) {
                        progressDialog!!.show()
                    }
                    SetWallpaperEvent()
                }
            }
            download_wall = findViewById(R.id.download_wall_layout)
            if (download_wall != null) {
                download_wall!!.setOnClickListener {
                    // Without the permission, the request goes through permReqLauncher, whose
                    // grant callback starts the same download.
                    if (checkPermission()) {
                        DownloadWallpaperEvent()
                    } else {
                        requestPermission()
                    }
                }
            }
        } else {
            setWallView?.visibility = View.GONE
        }
        setWallView!!.setOnClickListener { setWallView?.visibility = View.GONE }
    }


    /**
     * Glide loads the full bitmap through the application context, so the load is not tied to this
     * activity's lifecycle. A ready bitmap is written as the wallpaper; a failed load falls back
     * to LoadOverrideData. The id is logged and the panel is hidden straight away, before the
     * bitmap arrives.
     */
    private fun SetWallpaperEvent() {
        val wallpaperManager = WallpaperManager.getInstance(this)

        val bitmapRequest: RequestBuilder<Bitmap> = Glide.with(this.applicationContext)
            .asBitmap().load(originalUrl)
        bitmapRequest.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap, transition: Transition<in Bitmap>?
            ) {
                val write = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setBitmap runs on the IO dispatcher. The dialog, toast and interstitial
                    // below wait for it, and a failed write shows the error toast instead.
                    CoroutineScope(Dispatchers.IO).async {
                        // On API 24+ a null crop hint uses the whole bitmap, false turns off
                        // backup of the wallpaper, and FLAG_SYSTEM targets the home screen only.
                        wallpaperManager.setBitmap(
                            resource, null, false, WallpaperManager.FLAG_SYSTEM
                        )
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).async { wallpaperManager.setBitmap(resource) }
                }
                CoroutineScope(Dispatchers.Main).launch {
                    // runCatching turns any exception thrown by setBitmap inside the async block
                    // into written = false.
                    val written = runCatching { write.await() }.isSuccess
                    progressDialog?.dismiss()
                    Toast.makeText(
                        applicationContext,
                        resources.getString(if (written) R.string.set_wall_success else R.string.ringtone_download_error),
                        Toast.LENGTH_LONG
                    ).show()
                    // The interstitial is shown only after a successful write.
                    if (written) ADSDefaultMode.showAllINterstitial(this@FullScreenImage, null)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // The full-size load failed, so the image is retried at a bounded decode size.
                LoadOverrideData(originalUrl)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        // Logs the wallpaper id when the user taps, not after the wallpaper has been written.
        addDownload(mWallID)
        if (!isFinishing) {
            if (setWallView != null && setWallView!!.visibility == View.VISIBLE) {
                setWallView?.visibility = View.GONE
            }
        }

    }

    /**
     * Requests the image decoded to fit 1080x540, which needs less memory than the full-size load.
     * When isSetWallEnabled is true, the bitmap is written as the system wallpaper and the dialog
     * closes with a success toast; otherwise it only replaces the background image. A failed load
     * closes the dialog and shows the error toast.
     */
    private fun LoadOverrideData(originalUrl: String?) {
        Glide.with(applicationContext)
            .asBitmap()
            .override(1080, 540)
            .load(originalUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (isSetWallEnabled) {
                        // This setBitmap runs directly inside the Glide callback rather than on
                        // the IO dispatcher used by SetWallpaperEvent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            WallpaperManager.getInstance(this@FullScreenImage).setBitmap(
                                resource,
                                null,
                                false,
                                WallpaperManager.FLAG_SYSTEM
                            )
                        } else {
                            WallpaperManager.getInstance(this@FullScreenImage).setBitmap(resource)
                        }
                        progressDialog?.dismiss()
                        Toast.makeText(
                            applicationContext,
                            resources.getString(R.string.set_wall_success),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        fullWallBackground?.setImageBitmap(resource)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    progressDialog?.dismiss()
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.ringtone_download_error),
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Checks the same permission that permissions() would request: READ_MEDIA_IMAGES on API 33+,
     * WRITE_EXTERNAL_STORAGE below it.
     */
    private fun checkPermission(): Boolean {
        var result = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = ContextCompat.checkSelfPermission(
                applicationContext, Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            result = ContextCompat.checkSelfPermission(
                applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Both branches launch the system request for the same permission, so the rationale check does
     * not change what the user sees.
     */
    private fun requestPermission() {
        if (shouldShowRequestPermissionRationale(
                permissions()
            )
        ) permReqLauncher.launch(permissions())
        else permReqLauncher.launch(permissions())
    }

    fun permissions(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) storge_permissions_33
        else storge_permissions
    }

    /**
     * Holds the counter value most recently written to the IS_DOWNLOAD_EXCEED preference.
     */
    private var count = 0
    private fun DownloadWallpaperEvent() {
        val downloadCount = SharedPrefs.getIntValue(
            applicationContext,
            "IS_DOWNLOAD_EXCEED"
        )
        // Past five downloads the user is prompted for a reward ad instead
        if (downloadCount >= 5) {
            ShowRewardVideo()
        } else {
            // Counting from 0, stored values 0 through 4 each allow a download and become 1
            // through 5; once 5 is stored, every later attempt goes to ShowRewardVideo.
            count = downloadCount + 1
            SharedPrefs.setIntValue(
                applicationContext,
                "IS_DOWNLOAD_EXCEED",
                count
            )
            StartDownload()
            if (setWallView != null && setWallView!!.visibility == View.VISIBLE) {
                setWallView?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows only a toast asking the user to watch a reward ad; it neither loads an ad nor resets
     * the counter.
     */
    private fun ShowRewardVideo() {
        Toast.makeText(
            applicationContext,
            resources.getString(R.string.show_reward_ad),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in onResume.
        unregisterReceiver(onDownloadComplete)
    }

    /**
     * Hands the download to the system DownloadManager and saves the file in the public Pictures
     * directory as the title plus .jpg. With a null title the name becomes null.jpg, since Kotlin
     * string concatenation writes null as text.
     */
    private fun StartDownload() {
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(originalUrl)
        val request = DownloadManager.Request(uri)
        // The system notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        var filePath = walltitle+".jpg"
        // Allows Wi-Fi or mobile data but not roaming; the returned id is kept so the completion
        // receiver can match it.
        downloadid = downloadManager.enqueue(
            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
            )
                .setAllowedOverRoaming(false)
                .setTitle(resources.getString(R.string.fil_downloading))
                .setDescription(resources.getString(R.string.image_file_download))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filePath)
        )
        // This dialog stays open until onDownloadComplete sees a broadcast with the matching id.
        if (!isFinishing) progress!!.show()
        addDownload(mWallID)

    }

    /**
     * DOWNLOAD_COMPLETE is broadcast for every DownloadManager download, so the id check filters
     * out downloads this screen did not start; a missing extra reads as -1 and matches nothing.
     */
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extraDownloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1
            )
            if (downloadid == extraDownloadId) {
                if (!isFinishing) progress!!.dismiss()
                Toast.makeText(
                    this@FullScreenImage,
                    resources.getString(R.string.downLoad_complete),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Sends the wallpaper id and the network country code to ApiCalls.DownloadLog. The code comes
     * from TelephonyManager and can be an empty string; any exception while reading it is
     * swallowed and leaves it null.
     */
    private fun addDownload(walllid: Int) {
        var countryCode: String? = null
        try {
            val telephonyManager = applicationContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            countryCode = telephonyManager.networkCountryIso
        } catch (exception: Exception) {
        }
        ApiCalls(applicationContext).DownloadLog(walllid.toString(), countryCode)
    }

    private var reportEdit: EditText? = null
    private var reportAlertDialog: AlertDialog? = null
    /**
     * Shows a non-cancelable report dialog built from options_dialog_popup. OK sends the typed
     * text with the wallpaper id through postGuestWallReport, and Cancel only dismisses the
     * dialog.
     */
    fun wallReportClick(view: View) {
        if (!isFinishing) {
            reportAlertDialog = MaterialAlertDialogBuilder(
                this@FullScreenImage,
                R.style.ThemeOverlay_App_MaterialAlertDialog
            ).setTitle(resources.getString(R.string.report)).setMessage(
                resources
                    .getString(R.string.please_enter_your_report_description_about_this_wallpaper)
            ).setView(R.layout.options_dialog_popup).setCancelable(false).setPositiveButton(
                resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                    val reportDescription = reportEdit!!.text.toString()
                    ApiCalls(applicationContext).postGuestWallReport(
                        applicationContext,
                        mWallID.toString(),
                        reportDescription
                    )
                }
            ).setNegativeButton(
                resources.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog: DialogInterface?, id: Int ->
                    if (reportAlertDialog != null) {
                        if (reportAlertDialog!!.isShowing) {
                            reportAlertDialog!!.dismiss()
                        }
                    }
                }
            ).show()
            // An AlertDialog creates its content views only when shown, so the edit field can be
            // looked up only after show().
            reportEdit = reportAlertDialog!!.findViewById(R.id.report_edit_text)
        }
    }

    fun wallFavClick(view: View) {

    }

    /**
     * The shared text is the title, a blank line, the download_ringtone_from string, a line break
     * and the image URL, sent as plain text through a chooser.
     */
    fun wallShareClick(view: View) {
        val shareBody = walltitle +"\n\n" + resources
            .getString(R.string.download_ringtone_from) + "\n" + originalUrl
        val shareSub = getString(R.string.app_name)
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
        startActivity(
            Intent.createChooser(
                sharingIntent,
                resources.getString(R.string.app_name)
            )
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
