package com.dalridex.freetones.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalridex.freetones.R
import com.dalridex.freetones.adapters.PlayingListAdapter
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiCalls
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.customui.RotateAnimation
import com.dalridex.freetones.database.DBManager
import com.dalridex.freetones.fragments.CustomDialog
import com.dalridex.freetones.interfaces.CallbackListener
import com.dalridex.freetones.interfaces.PlayingListItemClick
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.Constants
import com.dalridex.freetones.utils.SelectedToneOption

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Objects
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Acts as the PlayingListItemClick target for the list adapter, the CallbackListener that receives
 * the CustomDialog choice, and the click listener for the previous, play/pause and next buttons.
 */
class PlayerActivity : AppCompatActivity(), PlayingListItemClick, CallbackListener,
    View.OnClickListener {
    /**
     * Built once in initExoPlayer and reused for every tone: each switch only calls setMediaSource
     * and prepare on it, and onDestroy releases it.
     */
    var exoPlayer: ExoPlayer? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * The same list instance is handed to PlayingListAdapter, so the playing and preparing flags
     * set on its items here show up in the list after notifyDataSetChanged.
     */
    private var ringtoneList: MutableList<DataItem?>? = null
    /**
     * The item that the download and set-as actions read id, title and filePath from; set in
     * onResume and for each tone shown.
     */
    private var tonesdata: DataItem? = null
    /**
     * Index into ringtoneList of the tone on screen; previous/next and list taps move it. It falls
     * back to -1 when the intent has no position, and onCreate indexes the list with it straight
     * away, so callers must send a valid index.
     */
    private var selectedPosition: Int? = -1
    private var motionlayout: MotionLayout? = null
    private var toolbar: Toolbar? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var toneTitle: AppCompatTextView? = null
    private var downloadCount: AppCompatTextView? = null
    var waveformSeekBar: AppCompatSeekBar? = null
    var totalDuration: AppCompatTextView? = null
    private var currentTime: AppCompatTextView? = null
    private var previousButton: AppCompatImageView? = null
    private var playpauseButton: AppCompatImageView? = null
    private var nextButton: AppCompatImageView? = null

    private var imgArtwork: ShapeableImageView? = null
    /**
     * Holds the code from the last checkPermission call, PackageManager.PERMISSION_GRANTED or a
     * denial code.
     */
    private var result: Int = -1
    private var renderersFactory: DefaultRenderersFactory? = null
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    private var trackSelectionFactory: AdaptiveTrackSelection.Factory? = null
    private var trackSelector: DefaultTrackSelector? = null

    private var loadControl: DefaultLoadControl? = null

    private var mediaSource: MediaSource? = null
    private var dataSourceFactory: DefaultHttpDataSource.Factory? = null

    private var extractorsFactory: DefaultExtractorsFactory? = null
    private var animation: RotateAnimation? = null

    private var playingList: RecyclerView? = null
    private var playerSongListAdapter: PlayingListAdapter? = null
    private var ringtitle: String? = null
    /**
     * Absolute path of the file written by the last successful DownloadFileFromURL run;
     * doInBackground sets it to null first, so a failed run leaves null. onPostExecute reads it,
     * and so does setForContact after the contact picker returns, so it must still hold that
     * download when the picker result arrives.
     */
    var file_url: String? = null
    /**
     * MediaStore row created by setToneAs on Android 10 and later; the tone's bytes are copied
     * into it and it becomes the default tone.
     */
    var newUri: Uri? = null
    private var reportAlertDialog: AlertDialog? = null
    /**
     * Progress dialog shown by onPreExecute. It is closed by onPostExecute's failure branch, by
     * its contact and download branches, or by setToneAs once a default tone is set.
     */
    var donwloadAlertDialog: AlertDialog? = null
    private var reportEdit: EditText? = null
    private var dbManager: DBManager? = null
    /**
     * Mirrors the isfavourite column for the tone on screen: CallFavFunction sets it from the
     * stored row and addtonefavClick flips it before writing the row back.
     */
    private var IsFav = false

    private var download_ringtone: LinearLayout? = null
    private var set_contact_ringtone: LinearLayout? = null
    private var set_ringtone: LinearLayout? = null
    private var set_notification: LinearLayout? = null
    private var set_alarm: LinearLayout? = null

    /**
     * Set when playback reaches STATE_ENDED and the player is stopped; the play button then
     * reloads the tone through ShowSelectedToneDetailsandPlay instead of calling play().
     * STATE_READY clears it again.
     */
    private var isStoped = false

    /**
     * Main-looper handler that carries the once-a-second UpdateProgressandTime posts; STATE_ENDED
     * clears everything pending on it.
     */
    private var mainHandler: Handler? = null
    /**
     * The listener now attached to exoPlayer, kept so the next Playerinitailization can remove it
     * before adding its own.
     */
    private var playerListener: Player.Listener? = null
    private var apiInterface: ApIInterface? = null

    /**
     * Downloads filePath to the app's external files folder, then applies it according to TYPE;
     * onPreExecute and onPostExecute run on the main thread, doInBackground on a worker. The file
     * name is the title with spaces turned into underscores, then "_", the id and ".mp3": title
     * "Soft Bell" with id "42" gives "Soft_Bell_42.mp3". ToneDownload calls execute from a
     * Main-dispatcher coroutine, as AsyncTask requires.
     */
    inner class DownloadFileFromURL(
        var filePath: String,
        var file_title: String?,
        var ringtoneId: String,
        var TYPE: SelectedToneOption
    ) : AsyncTask<Void, Void, Void>() {
        /**
         * Bytes returned by the last read; -1 marks the end of the stream and ends the copy loop.
         */
        var count: Int = 0
        private var dir_path: String? = null
        /**
         * True only when the path exists and is a directory; a plain file at that path counts as
         * missing.
         */
        fun dir_exists(dir_path: String): Boolean {
            val dir = File(dir_path)
            val dirExists = dir.exists() && dir.isDirectory
            return dirExists
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (!isFinishing) {
                // Blocking progress dialog while the tone is downloaded
                MainScope().launch(Dispatchers.Main) {
                    donwloadAlertDialog = MaterialAlertDialogBuilder(
                        this@PlayerActivity,
                        R.style.ThemeOverlay_App_MaterialAlertDialog
                    )
                        .setTitle(resources.getString(R.string.app_name))
                        .setView(ProgressBar(this@PlayerActivity))
                        .setCancelable(false)
                        .show()
                }
            }
        }

        protected override fun doInBackground(vararg params: Void?): Void? {
            // A failed download leaves file_url null, not the path of an earlier download.
            file_url = null
            // Any exception in this block, whether from the network, the folder or the file, is
            // caught below and leaves file_url null, which onPostExecute reports as a failed
            // download.
            try {
                val url = URL(filePath)
                val connection = url.openConnection()
                connection.setRequestProperty("Accept-Encoding", "identity")
                connection.connect()
                connection.contentLength
                // Buffered with 8192 bytes, while the copy loop below moves 1024 bytes at a time.
                val input: InputStream = BufferedInputStream(url.openStream(), 8192)

                if (TYPE == SelectedToneOption.TONEDOWNLOAD) {
                    // TONEDOWNLOAD keeps the file in the app's external files folder. The set-as
                    // options keep it there too, where the system can read it and does not clear it.
                    dir_path =
                        (getExternalFilesDir(null).toString() + resources.getString(R.string.DownloadFolder)
                                )
                } else {
                    dir_path =
                        (getExternalFilesDir(null).toString() + resources.getString(R.string.DownloadFolder)
                                )
                }
                // Folder creation only logs its outcome; if the folder still can't be written,
                // FileOutputStream throws and the catch leaves file_url null.
                if (!dir_exists(dir_path!!)) {
                    val file = File(dir_path)
                    if (file.mkdirs()) {
                        Log.v("dir", "is created 1")
                    } else {
                        Log.v("dir", "not created 1")
                    }
                    if (file.mkdir()) {
                        Log.v("dir", "is created 2")
                    } else {
                        Log.v("dir", "not created 2")
                    }
                } else {
                    Log.v("dir", "is exist")
                }
                // dir_path and the name are joined with no separator added, so the folder string
                // from resources decides where the file lands. The same expression is rebuilt
                // below for the scan and for file_url.
                val fileName = "${file_title}".replace(" ", "_") + "_" + ringtoneId + ".mp3"
                // A title holding a path separator is refused: "AC/DC" with id 7 gives
                // "AC/DC_7.mp3", which throws here and ends as a failed download.
                if (fileName.contains('/') || fileName.contains(File.separatorChar)) {
                    input.close()
                    throw IOException("Invalid file name")
                }
                val output = FileOutputStream(
                    dir_path + fileName
                )
                // Copies in 1024-byte chunks until read returns -1; output is flushed and closed
                // before the scan is requested, so the scanner sees the full file.
                val data = ByteArray(1024)
                count = input.read(data)
                while (count != -1) {
                    output.write(data, 0, count)
                    count = input.read(data)
                }
                output.flush()
                output.close()
                input.close()
                // Asks the media scanner to index the new file; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(dir_path + "${file_title}".replace(" ", "_") + "_" + ringtoneId + ".mp3"),
                    null
                ) { _, _ -> }
                // Below Android 6 a media-mounted broadcast for the whole external storage asks
                // for a rescan; from 6 on, only the new file is named in a scan broadcast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())
                        )
                    )
                } else {
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                        ).setData(
                            Uri.fromFile(
                                File(dir_path + "${file_title}".replace(" ", "_") + "_" + ringtoneId + ".mp3")
                            )
                        )
                    )
                }
                // Set only after the write and the scan requests succeed, so any earlier throw
                // leaves the null set at the start of the method.
                file_url =
                    dir_path + "${file_title}".replace(" ", "_") + "_" + ringtoneId + ".mp3"
                Log.v("file_url", file_url!!)

            } catch (e: Exception) {
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground; it either reports a failure or counts the
         * download and applies the file.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // Apply the downloaded file according to the requested option
            MainScope().launch(Dispatchers.Main) {
                // A failed download closes the progress dialog and says so; nothing is counted or
                // applied.
                if (file_url == null) {
                    if (donwloadAlertDialog != null && donwloadAlertDialog!!.isShowing) {
                        donwloadAlertDialog!!.dismiss()
                    }
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.ringtone_download_error),
                        Toast.LENGTH_LONG
                    ).show()
                    return@launch
                }
                // The download is reported only when the id text parses as an integer; an id
                // passed as "null", when tonesdata had no id, is skipped.
                ringtoneId.toIntOrNull()?.let { addDownload(it) }
                // Ringtone, notification and alarm go to setToneAs, which closes the dialog
                // itself. The contact option closes it and opens the contact picker; TONEDOWNLOAD
                // and any other value fall to the else branch.
                when (TYPE) {
                    SelectedToneOption.SETTONE -> {
                        if (file_url != null) {
                            setToneAs(file_url, RingtoneManager.TYPE_RINGTONE)
                        }
                    }
                    SelectedToneOption.SETNOTIFICATION -> {
                        if (file_url != null) {
                            setToneAs(file_url, RingtoneManager.TYPE_NOTIFICATION)
                        }
                    }
                    SelectedToneOption.SETALARM -> {
                        if (file_url != null) {
                            setToneAs(file_url, RingtoneManager.TYPE_ALARM)
                        }
                    }
                    SelectedToneOption.SETCONTACT -> {
                        if (donwloadAlertDialog != null && donwloadAlertDialog!!.isShowing) {
                            donwloadAlertDialog!!.dismiss()
                        }
                        // The picked phone row returns to onActivityResult with PICK_CONTACT,
                        // which hands it to setForContact; that reads the file_url set by this
                        // download.
                        startActivityForResult(
                            Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                            ),
                            PICK_CONTACT
                        )
                    }
                    else -> {
                        if (donwloadAlertDialog != null && donwloadAlertDialog!!.isShowing) {
                            donwloadAlertDialog!!.dismiss()
                        }
                        if (file_url != null) {
                            AddDownloadLocal(file_url!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up views, player and list, then plays the tone at the position from the intent.
     * ringtoneList must be read before initlist hands it to the adapter, and initExoPlayer must
     * run before ShowSelectedToneDetailsandPlay, which uses exoPlayer and dataSourceFactory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_motion)
        dbManager = DBManager(this@PlayerActivity)
        apiInterface = ApiClient().getClient()?.create(ApIInterface::class.java)
        motionlayout = findViewById<MotionLayout>(R.id.player_motion_layout)
        toolbar = findViewById<Toolbar>(R.id.player_toolbar)
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(
            resources.getColor(R.color.text_color)
        )
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.ic_back_button)
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@PlayerActivity)
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE)
        // Unchecked cast of the serializable extra; without the extra ringtoneList is null and the
        // list access below throws.
        ringtoneList = intent.getSerializableExtra(Constants.RINGTONE_LIST) as MutableList<DataItem?>?
        selectedPosition = intent.getIntExtra(Constants.SELECTED_POSITION, -1)
        // ringtoneId is the id sent with a report. ShowSelectedToneDetailsandPlay moves it to each
        // tone shown.
        ringtoneId = ringtoneList!!.get(selectedPosition!!)?.id

        totalDuration = findViewById<AppCompatTextView>(R.id.tDurationLabel)
        currentTime = findViewById<AppCompatTextView>(R.id.cTimeLabel)
        imgArtwork = findViewById(R.id.exo_artwork) as ShapeableImageView
        toneTitle = findViewById<AppCompatTextView>(R.id.tone_title)
        downloadCount = findViewById<AppCompatTextView>(R.id.downloadcount)
        playpauseButton = findViewById<AppCompatImageView>(R.id.playpause)
        previousButton = findViewById<AppCompatImageView>(R.id.previous_tone)
        nextButton = findViewById<AppCompatImageView>(R.id.next_tone)
        if (playpauseButton != null) {
            playpauseButton!!.setOnClickListener(this@PlayerActivity)
        }

        if (previousButton != null) {
            previousButton!!.setOnClickListener(this@PlayerActivity)
        }

        if (nextButton != null) {
            nextButton!!.setOnClickListener(this@PlayerActivity)
        }
        playingList = findViewById<RecyclerView>(R.id.player_songs_list)
        imgArtwork!!.setBackground(resources.getDrawable(R.drawable.icon_main_ringtones, null))
        animation = RotateAnimation(this@PlayerActivity, imgArtwork!!)
        animation!!.startAnimation()
        waveformSeekBar = findViewById<AppCompatSeekBar>(R.id.player_seek_bar)
        if (waveformSeekBar != null) {
            // Seek bar values are milliseconds, because STATE_READY sets its max to the tone's
            // duration. Only changes made by the user seek; the updates from UpdateProgressandTime
            // arrive with fromUser false and are ignored here.
            waveformSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    MainScope().launch(Dispatchers.Main) {
                        if (fromUser) {
                            exoPlayer?.seekTo(progress.toLong())
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Seeks once more to the position where the thumb was let go.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    MainScope().launch(Dispatchers.Main) {
                        if (seekBar != null) {
                            exoPlayer?.seekTo(seekBar.progress.toLong())
                        }
                    }
                }
            })
        }
        // initlist must follow the findViewById for playingList above, and initExoPlayer must come
        // before the first tone is played below.
        initlist()
        initExoPlayer()
        initview()
        sharedPreferences!!.getBoolean("isPurchased", false)
        // Banner ads stay disabled whatever the stored purchase flag says
        val isPurchased = true
        if (!isPurchased) {
            loadBanner()
        }
        // Shows and starts the tone chosen on the previous screen.
        ShowSelectedToneDetailsandPlay(selectedPosition!!)
    }

    /**
     * Rereads the favourite row each time the screen comes to the front, so the icon matches what
     * is stored.
     */
    override fun onResume() {
        super.onResume()
        CallFavFunction()
        // The set-as and download actions read tonesdata, which is taken from selectedPosition
        // here and by ShowSelectedToneDetailsandPlay for each tone shown.
        tonesdata = ringtoneList!!.get(selectedPosition!!)
    }

    /**
     * Looks up the stored row for the tone at selectedPosition and sets the icon above the
     * addasfav label: a filled heart when isfavourite is 1, an outline otherwise. IsFav is set to
     * true only in the first case, and with no row neither the icon nor IsFav changes. MainScope
     * uses the main dispatcher by default, so the query and the icon updates run on the UI thread;
     * the database is opened and closed within each call.
     */
    private fun CallFavFunction() {
        MainScope().launch {
            dbManager!!.open()
            val favvalue: Cursor
            if (dbManager != null) {
                favvalue = dbManager!!.getFavvalue(ringtoneList!!.get(selectedPosition!!)?.id!!)!!

                if (favvalue != null && favvalue.count > 0) {
                    if (favvalue.moveToFirst()) {
                        // Every returned row is applied in turn, so when there is more than one
                        // row the last decides the icon.
                        do {
                            var txt: AppCompatTextView? = null
                            var favIcon: Drawable? = null
                            txt = findViewById<AppCompatTextView>(R.id.addasfav)
                            if (favvalue.getInt(favvalue.getColumnIndex("isfavourite")) == 1) {
                                IsFav = true
                                favIcon = resources.getDrawable(
                                    R.drawable.ic_baseline_favorite_24, null
                                )
                                MainScope().launch(Dispatchers.Main) {
                                    txt?.setCompoundDrawablesWithIntrinsicBounds(null, favIcon, null, null)
                                }
                            } else {
                                favIcon = resources.getDrawable(
                                    R.drawable.ic_heart, null
                                )
                                MainScope().launch(Dispatchers.Main) {
                                    txt?.setCompoundDrawablesWithIntrinsicBounds(null, favIcon, null, null)
                                }
                            }
                        } while (favvalue.moveToNext())
                    }
                }
            }
            if (dbManager != null) {
                dbManager!!.close()
            }
        }
    }

    /**
     * Makes the tone at tonepostion current: copies its title, id and item into ringtitle,
     * ringtoneId and tonesdata, shows its view count and title, returns the motion layout to its
     * start state and loads it in the player. It is called from onCreate, list taps, previous/next
     * and play after a tone ended. It doesn't change selectedPosition, so callers set that first.
     */
    private fun ShowSelectedToneDetailsandPlay(tonepostion: Int) {
        ringtitle = ringtoneList!!.get(tonepostion)?.title
        ringtoneId = ringtoneList!!.get(tonepostion)?.id
        tonesdata = ringtoneList!!.get(tonepostion)
        runOnUiThread {
            if (downloadCount != null) {
                downloadCount!!.setText("${ringtoneList!!.get(tonepostion)?.totalViews}")
            }
            if (toneTitle != null) {
                toneTitle!!.setText(ringtitle)
            }
        }

        mediaURL = "${ringtoneList!!.get(tonepostion)?.filePath}"

        MainScope().launch(Dispatchers.Main) {
            if (motionlayout != null) {
                motionlayout!!.transitionToStart()
            }
        }
        if (!ringtoneList!!.isEmpty()) {
            Playerinitailization(tonepostion)
        }
    }

    /**
     * Loads the tone at position into exoPlayer and starts it. The steps are: clear every item's
     * flags, mark this one preparing, post a view, redraw the list, record playeditem, build a
     * progressive source, swap the listener, then prepare with playWhenReady set. Each call posts
     * a view count, so replaying an ended tone counts again.
     */
    private fun Playerinitailization(position: Int) {
        var mediaURL: String? = null
        // Clears every item so that at most this position is flagged once the list redraws; a null
        // item throws and is skipped by the catch.
        for (i in 0 until ringtoneList!!.size) {
            try {
                ringtoneList!!.get(i)?.setPlaying(false)
                ringtoneList!!.get(i)?.setPreparing(false)
            } catch (e: NullPointerException) {

            }
        }
        if (!ringtoneList!!.isEmpty()) {
            try {

                ringtoneList!!.get(position)?.setPreparing(true)
                ApiCalls(this@PlayerActivity).PostViewCount(
                    ringtoneList!!.get(position)?.id!!,
                    applicationContext
                )
                if (playerSongListAdapter != null) {
                    playerSongListAdapter!!.notifyDataSetChanged()
                }
                // Recorded before the listener is created, so the position that listener captures
                // matches playeditem only for this newest call.
                playeditem = position
                mediaURL = ringtoneList!!.get(position)?.filePath
                // An item's local value, when present, is used as the URI instead of filePath.
                if (ringtoneList!!.get(position)!!.local != null) {
                    mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory!!)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(ringtoneList!!.get(position)!!.local)))
                } else {
                    try {
                        mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory!!)
                            .createMediaSource(MediaItem.fromUri(Uri.parse(mediaURL)))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } catch (e: NullPointerException) {

            }
        }

        exoPlayer!!.setMediaSource(mediaSource!!)
        // Each tone starts from its beginning.
        exoPlayer!!.seekTo(0)
        // Only the listener of the tone now loaded stays on the player.
        playerListener?.let { exoPlayer!!.removeListener(it) }
        playerListener =
            object : Player.Listener {
                // Starts the one-second update chain whenever playback begins, including after a
                // pause, because UpdateProgressandTime stops posting once the player isn't
                // playing.
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) {
                        UpdateProgressandTime(isPlaying)
                    }
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        // Each call to Playerinitailization replaces the listener, and each
                        // captures its own position. Comparing that position with playeditem lets
                        // only the listener for the tone now loaded mark it as playing; otherwise
                        // the else branch clears its own item's flags instead.
                        if (playeditem == position) {
                            if (!ringtoneList!!.isEmpty()) {
                                ringtoneList!!.get(position)!!.setPlaying(true)
                                ringtoneList!!.get(position)!!.setPreparing(false)
                            }
                            Log.v("getDuration", "=" + exoPlayer!!.duration)
                            // Show the total length and size the seek bar to it
                            MainScope().launch(Dispatchers.Main) {
                                // Duration is in milliseconds: 95000 gives 1 minute and 95 - 60 =
                                // 35 seconds, shown as "01:35 ", and the seek bar max becomes
                                // 95000.
                                val duration = exoPlayer!!.duration
                                if (waveformSeekBar != null) {
                                    waveformSeekBar!!.max = duration.toInt()
                                }
                                if (totalDuration != null) {
                                    totalDuration!!.setText(
                                        String.format(
                                            "%02d:%02d ",
                                            TimeUnit.MILLISECONDS.toMinutes(duration),
                                            TimeUnit.MILLISECONDS.toSeconds(duration) -
                                                    TimeUnit.MINUTES.toSeconds(
                                                        TimeUnit.MILLISECONDS.toMinutes(duration)
                                                    )
                                        )
                                    )
                                }
                            }
                            isStoped = false
                            LoadChangeImage(R.drawable.pause)
                        } else {
                            if (ringtoneList != null && !ringtoneList!!.isEmpty()) {
                                try {
                                    if (!ringtoneList!!.isEmpty()) {
                                        ringtoneList!!.get(position)!!.setPlaying(false)
                                        ringtoneList!!.get(position)!!.setPreparing(false)
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                    // At the end the item is unflagged, the player is stopped and rewound to its
                    // default position, pending progress updates are dropped and the play icon is
                    // shown. isStoped makes the next play tap reload the tone.
                    if (playbackState == Player.STATE_ENDED) {
                        isStoped = true
                        try {
                            if (ringtoneList != null && !ringtoneList!!.isEmpty()) {
                                if (ringtoneList!!.get(position) != null) {
                                    ringtoneList!!.get(position)!!.setPlaying(false)
                                }
                            }
                        } catch (e: Exception) {
                        }
                        if (exoPlayer != null) {
                            exoPlayer!!.stop()
                        }
                        if (exoPlayer != null) {
                            exoPlayer!!.seekToDefaultPosition()
                        }
                        mainHandler!!.removeCallbacksAndMessages(null)
                        runOnUiThread { LoadChangeImage(R.drawable.icon_play) }
                    }
                }

                // Playback errors only show a toast; the preparing flag set on the item above
                // stays as it is.
                override fun onPlayerError(error: PlaybackException) {
                    Toast.makeText(
                        applicationContext,
                        applicationContext.resources.getString(R.string.something_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        exoPlayer!!.addListener(playerListener!!)
        // playWhenReady is set before prepare so playback starts as soon as the source is ready.
        exoPlayer!!.playWhenReady = true
        exoPlayer!!.prepare()
    }

    /**
     * Shows the current position as minutes and seconds, moves the seek bar to it in milliseconds,
     * and schedules itself again a second later while the player plays. 61500 ms gives 1 minute
     * and 61 - 60 = 1 second, shown as "01:01 ". isPlay is only passed on to the next call.
     */
    private fun UpdateProgressandTime(isPlay: Boolean) {
        runOnUiThread {
            val progressStatus: String = (String.format(
                "%02d:%02d ",
                TimeUnit.MILLISECONDS.toMinutes(exoPlayer!!.currentPosition),
                TimeUnit.MILLISECONDS.toSeconds(exoPlayer!!.currentPosition) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                exoPlayer!!.currentPosition
                            )
                        )
            ))
            if (currentTime != null) {
                currentTime!!.setText(progressStatus)
            }
            val progress: Long = exoPlayer!!.currentPosition * 100L / exoPlayer!!.duration
            if (waveformSeekBar != null) {
                waveformSeekBar!!.progress = exoPlayer!!.currentPosition.toInt()
            }
        }
        if (exoPlayer!!.isPlaying) {
            // The next update is posted to mainHandler a second later, only while the tone still
            // plays; STATE_ENDED clears it. This keeps the time label and the seek bar moving.
            mainHandler!!.postDelayed({ UpdateProgressandTime(isPlay) }, 1000)
        }
    }

    /**
     * Builds the player with default renderers, an adaptive track selector and default load
     * control. It also creates the HTTP source factory used for every tone and the main-looper
     * handler for progress updates. It must run before any tone is loaded.
     */
    private fun initExoPlayer() {
        renderersFactory = DefaultRenderersFactory(this)
        bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()
        trackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(this, trackSelectionFactory!!)
        loadControl = DefaultLoadControl()
        exoPlayer = ExoPlayer.Builder(this, renderersFactory!!)
            .setTrackSelector(trackSelector!!)
            .setLoadControl(loadControl!!)
            .build()
        dataSourceFactory = DefaultHttpDataSource.Factory()
        extractorsFactory = DefaultExtractorsFactory()
        mainHandler = Handler(Looper.getMainLooper())
    }

    private fun initview() {
        download_ringtone = findViewById<LinearLayout>(R.id.tone_donwload_view)
        set_alarm = findViewById<LinearLayout>(R.id.set_alrm_view)
        set_contact_ringtone = findViewById<LinearLayout>(R.id.set_contact_view)
        set_notification = findViewById<LinearLayout>(R.id.set_notification_view)
        set_ringtone = findViewById<LinearLayout>(R.id.set_ringtone_view)
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it stops playback the same way the
     * back key does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        var result = false
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            result = true
        } else {
            result = super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Playback is stopped and all list flags are cleared before the screen closes.
     */
    override fun onBackPressed() {
        stop()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player's threads and codecs go with the screen, whichever way it closes.
        exoPlayer?.release()
    }

    /**
     * Pauses and stops the player and clears the playing and preparing flags of every item; an
     * exception from a null player or a null item is caught and ends the loop early.
     */
    private fun stop() {
        try {
            exoPlayer!!.playWhenReady = false
            exoPlayer!!.stop()
            if (ringtoneList != null) {
                for (i in 0 until ringtoneList!!.size) {
                    ringtoneList!!.get(i)!!.setPreparing(false)
                    ringtoneList!!.get(i)!!.setPlaying(false)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Gives the adapter this activity as its click target and the same ringtoneList instance, so
     * taps come back to setOnToneClickListner and flag changes show on redraw.
     */
    private fun initlist() {
        if (playingList != null) {
            playingList!!.setHasFixedSize(true)
        }
        if (playingList != null) {
            playingList!!.setLayoutManager(LinearLayoutManager(this@PlayerActivity))
        }
        playerSongListAdapter = PlayingListAdapter(
            this@PlayerActivity,
            this,
            ringtoneList!!
        )
        if (playingList != null) {
            playingList!!.setAdapter(playerSongListAdapter)
        }
    }

    /**
     * Toggles the favourite row for the tone at selectedPosition: a row marked 1 is updated to not
     * favourite, any other row to favourite, and a tone with no row gets a new row marked
     * favourite. The database is closed before CallFavFunction, which opens it again, queries
     * afresh and redraws the icon. The item's id, totalViews and totalDownloads are asserted
     * non-null.
     */
    fun addtonefavClick(view: View) {
        MainScope().launch {
            dbManager!!.open()
            val favvalue = if (dbManager != null) dbManager!!.getFavvalue(
                ringtoneList!!.get(
                    selectedPosition!!
                )
                    ?.id!!
            ) else null
            if (favvalue != null) {
                if (favvalue.count > 0) {
                    if (favvalue.getInt(favvalue.getColumnIndex("isfavourite")) == 1) {
                        IsFav = false
                        if (dbManager != null) {
                            dbManager!!.favupdate(

                                ringtoneList!!.get(selectedPosition!!)?.id!!,
                                ringtoneList!!.get(selectedPosition!!)?.filePath,
                                ringtoneList!!.get(selectedPosition!!)?.totalViews!!,
                                ringtoneList!!.get(selectedPosition!!)?.title,
                                ringtoneList!!.get(selectedPosition!!)?.totalDownloads!!,
                                IsFav,
                                ringtoneList!!.get(selectedPosition!!)?.ringtoneFeature
                            )
                        }
                    } else {
                        IsFav = true
                        if (dbManager != null) {
                            dbManager!!.favupdate(
                                ringtoneList!!.get(selectedPosition!!)?.id!!,
                                ringtoneList!!.get(selectedPosition!!)?.filePath,
                                ringtoneList!!.get(selectedPosition!!)?.totalViews!!,
                                ringtoneList!!.get(selectedPosition!!)?.title,
                                ringtoneList!!.get(selectedPosition!!)?.totalDownloads!!,
                                IsFav,
                                ringtoneList!!.get(selectedPosition!!)?.ringtoneFeature
                            )
                        }
                    }
                } else {
                    if (dbManager != null) {
                        dbManager!!.fav_insert(
                            ringtoneList!!.get(selectedPosition!!)?.id!!,
                            ringtoneList!!.get(selectedPosition!!)?.filePath,
                            ringtoneList!!.get(selectedPosition!!)?.totalViews!!,
                            ringtoneList!!.get(selectedPosition!!)?.title,
                            ringtoneList!!.get(selectedPosition!!)?.totalDownloads!!,
                            true,
                            ringtoneList!!.get(selectedPosition!!)?.ringtoneFeature
                        )
                    }
                }
            }
            if (dbManager != null) {
                dbManager!!.close()
            }
            CallFavFunction()
        }
    }

    /**
     * Opens the set-as dialog with this activity as its listener; the chosen option comes back
     * through setDataFromDialog.
     */
    fun setAsClick(view: View) {
        val customDialog = CustomDialog()
        customDialog.startLinstner(this@PlayerActivity)
        customDialog.show(supportFragmentManager, "signature")
    }

    /**
     * Shares text only, through the system chooser: the current title, a line from resources and
     * the tone's URL. No file is attached.
     */
    fun toneshareClick(view: View) {
        Toast.makeText(applicationContext, "Share", Toast.LENGTH_SHORT).show()
        val filePath = ringtoneList!!.get(selectedPosition!!)?.filePath
        val mediaUrl =
            ringtitle + "\n\n" +
                    resources.getString(R.string.download_ringtone_from) + "\n" +
                    filePath
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.setType("text/plain")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mediaUrl)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        startActivity(
            Intent.createChooser(
                sharingIntent, resources.getString(
                    R.string.app_name
                )
            )
        )
    }

    /**
     * Shows a report dialog; OK sends the typed text together with ringtoneId, the id of the tone
     * on screen. Cancel closes it, and because the dialog is not cancelable, the back key does
     * not.
     */
    fun tonereportClick(view: View) {
        if (!isFinishing) {
            reportAlertDialog = MaterialAlertDialogBuilder(
                this@PlayerActivity,
                R.style.ThemeOverlay_App_MaterialAlertDialog
            )
                .setTitle(resources.getString(R.string.report))
                .setMessage(resources.getString(R.string.please_enter_your_report_description_about_this_wallpaper))
                .setView(R.layout.options_dialog_popup)
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.ok)) { dialogInterface, i ->
                    val report: String
                    report = reportEdit!!.text.toString()
                    ApiCalls(applicationContext).PostReport(
                        applicationContext,
                        "${ringtoneId}",
                        report
                    )
                }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialogInterface, i ->
                    if (reportAlertDialog != null) {
                        if (reportAlertDialog!!.isShowing) {
                            reportAlertDialog!!.dismiss()
                        }
                    }
                }.show()
            // The EditText lives in the dialog's inflated layout, which only exists after show(),
            // so the lookup comes last and the OK handler reads reportEdit later.
            reportEdit = reportAlertDialog!!.findViewById<EditText>(R.id.report_edit_text)
        }
    }

    /**
     * Called by the list adapter; selectedPosition is updated before the tone is shown, so
     * favourite, share and onResume all follow the new tone.
     */
    override fun setOnToneClickListner(position: Int) {
        selectedPosition = position
        ShowSelectedToneDetailsandPlay(position)
    }

    /**
     * Routes the option chosen in CustomDialog. On Android 6 and later every set-as option, the
     * contact one included, first needs Settings.System.canWrite; without it the write-settings
     * page opens with that option's request code, and onActivityResult retries on RESULT_OK. After
     * that, ringtone, alarm and notification check the storage permission, while the contact
     * option checks the contact and storage permissions. Below Android 6 the download starts with
     * no check. TONEDOWNLOAD needs only the storage permission, and NONE shows a toast.
     */
    override fun setDataFromDialog(selectedToneOption: SelectedToneOption?) {
        when (selectedToneOption) {
            SelectedToneOption.SETTONE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this@PlayerActivity)) {
                        ToneDownloadCheck(SelectedToneOption.SETTONE)
                    } else {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + getPackageName()))
                        try {
                            startActivityForResult(intent, RINGTONE_CODE)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                } else {
                    ToneDownload(
                        tonesdata?.id, tonesdata?.title, tonesdata?.filePath,
                        SelectedToneOption.SETTONE
                    )
                }
            }
            SelectedToneOption.SETCONTACT -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this@PlayerActivity)) {
                        ToneDownloadCheckForContact(SelectedToneOption.SETCONTACT)

                    } else {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + getPackageName()))
                        try {
                            startActivityForResult(intent, CONTACT_CODE)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                } else {
                    ToneDownload(
                        tonesdata?.id, tonesdata?.title, tonesdata?.filePath,
                        SelectedToneOption.SETCONTACT
                    )
                }
            }
            SelectedToneOption.SETALARM -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this@PlayerActivity)) {
                        ToneDownloadCheck(SelectedToneOption.SETALARM)
                    } else {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + getPackageName()))
                        try {
                            startActivityForResult(intent, ALARM_CODE)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                } else {
                    ToneDownload(
                        tonesdata?.id, tonesdata?.title, tonesdata?.filePath,
                        SelectedToneOption.SETALARM
                    )
                }
            }
            SelectedToneOption.SETNOTIFICATION -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this@PlayerActivity)) {
                        ToneDownloadCheck(SelectedToneOption.SETNOTIFICATION)
                    } else {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + getPackageName()))
                        try {
                            startActivityForResult(intent, NOTIFICATION_CODE)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                } else {
                    ToneDownload(
                        tonesdata?.id, tonesdata?.title, tonesdata?.filePath,
                        SelectedToneOption.SETNOTIFICATION
                    )
                }
            }
            SelectedToneOption.TONEDOWNLOAD -> {
                ToneDownloadCheck(SelectedToneOption.TONEDOWNLOAD)
            }
            SelectedToneOption.NONE -> {
                Toast.makeText(applicationContext, "none", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    /**
     * Handles the contact picker and the return from the write-settings page, each only on
     * RESULT_OK. A picked phone row is read and sent to setForContact; each settings request code
     * retries its own option through the matching permission check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // check whether the result is ok
        if (resultCode == RESULT_OK && requestCode == PICK_CONTACT) {
            // Get the URI from Data
            val uri = data!!.data
            val contentResolver = this@PlayerActivity.contentResolver
            val cursor = contentResolver.query(uri!!, null, null, null, null)
            val phoneNumber: String?
            if (cursor!!.moveToFirst()) {
                val phoneNoColumn =
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val columnIndex =
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                phoneNumber = cursor.getString(phoneNoColumn)
                Log.e(
                    "onActivityResult()",
                    phoneNoColumn.toString() + " " + phoneNumber + " " + columnIndex + " " + cursor.getString(
                        columnIndex
                    )
                )
                setForContact(phoneNumber)
            }
            cursor.close()
        }
        if (resultCode == RESULT_OK && requestCode == CONTACT_CODE) {
            ToneDownloadCheckForContact(SelectedToneOption.SETCONTACT)
        }
        if (resultCode == RESULT_OK && requestCode == NOTIFICATION_CODE) {
            ToneDownloadCheck(SelectedToneOption.SETNOTIFICATION)
        }
        if (resultCode == RESULT_OK && requestCode == ALARM_CODE) {
            ToneDownloadCheck(SelectedToneOption.SETALARM)
        }
        if (resultCode == RESULT_OK && requestCode == RINGTONE_CODE) {
            ToneDownloadCheck(SelectedToneOption.SETTONE)
        }
    }

    /**
     * Finds the contact that owns phoneNo through PhoneLookup, builds its lookup URI from the
     * contact id and lookup key, and stores the file at file_url as that contact's custom
     * ringtone. file_url must hold the finished download, since it is asserted non-null. The
     * cursor is closed whether or not the update succeeds.
     */
    private fun setForContact(phoneNo: String?) {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNo)
        val projection = arrayOf<String?>(
            ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY
        )

        val cursor = contentResolver.query(uri, projection, null, null, null)
        Objects.requireNonNull(cursor)
        cursor!!.moveToFirst()

        try {
            val id = cursor.getLong(0)
            var localFile: File? = null
            val lookupKey = cursor.getString(1)

            val selectedContactUri =
                ContactsContract.Contacts.getLookupUri(id, lookupKey)
            var localFileUri: Uri? = null

            if (selectedContactUri != null) {
                val sdcard: String = Environment.getExternalStorageDirectory().getPath()
                localFile = File(file_url!!)
                localFileUri = Uri.fromFile(localFile)

                // Android 10 and later scan through MediaScannerConnection; earlier versions use
                // the scan-file broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaScannerConnection.scanFile(
                        this@PlayerActivity,
                        arrayOf(localFile.toString()),
                        null,
                        null
                    )
                } else {
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            localFileUri
                        )
                    )
                }

                // If file exists
                if (localFile!!.exists()) {
                    val sNotifySound = Uri.fromFile(localFile).toString()
                    val values = ContentValues()
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, id)
                    values.put(
                        ContactsContract.RawContacts.CUSTOM_RINGTONE,
                        sNotifySound
                    )
                    contentResolver.update(
                        selectedContactUri, values, null,
                        null
                    )
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.ringtone_contact_success),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@PlayerActivity, "file not exist",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } finally {
            cursor.close()
        }
    }

    /**
     * The option waiting on the storage permission dialog; permReqLauncher reads it to resume once
     * access is granted.
     */
    private var REQUEST_FOR: SelectedToneOption? = null
    /**
     * Request code for the contact picker, distinct from the write-settings request codes below.
     */
    val PICK_CONTACT: Int = 1

    /**
     * Downloads at once when the storage permission is held; otherwise it remembers option and
     * asks, and permReqLauncher continues from there.
     */
    private fun ToneDownloadCheck(option: SelectedToneOption) {
        if (checkPermission()) {
            ToneDownload(tonesdata?.id, tonesdata?.title, tonesdata?.filePath, option)
        } else {
            REQUEST_FOR = option
            requestPermission()
        }
    }

    /**
     * Needs both WRITE_CONTACTS and storage access (permissions()). If either is missing, the option
     * is kept in REQUEST_FOR and both contact permissions plus storage are requested with code 10.
     */
    private fun ToneDownloadCheckForContact(option: SelectedToneOption) {
        if (checkContactPermission()) {
            ToneDownload(tonesdata?.id, tonesdata?.title, tonesdata?.filePath, option)
        } else {
            REQUEST_FOR = option
            requestContactPermission()
        }
    }

    /**
     * Starts DownloadFileFromURL for the given tone from a main-thread coroutine. filePath is
     * asserted non-null, and the id is turned into text: 42 gives "42", a null id gives "null".
     */
    private fun ToneDownload(
        ringtoneId: Int?,
        title: String?,
        filePath: String?,
        option: SelectedToneOption
    ) {
        MainScope().launch {
            DownloadFileFromURL(filePath!!, title, "$ringtoneId", option).execute()
        }
    }

    fun AddDownloadLocal(filepath: String) {
        DataItem().setLocal(filepath)
    }

    /**
     * Request codes for the write-settings page, one per option, so onActivityResult knows which
     * option to retry; the contact permission request uses 10 instead.
     */
    private val NOTIFICATION_CODE: Int = 99
    private val RINGTONE_CODE: Int = 98
    private val ALARM_CODE: Int = 96
    private val CONTACT_CODE: Int = 95
    /**
     * The id sent with a report; onCreate and each shown tone overwrite this starting -1.
     */
    private var ringtoneId: Int? = -1
    /**
     * Reports a download together with the network's country code from TelephonyManager; when none
     * can be read, countrycode stays null and is sent as the text "null".
     */
    fun addDownload(ringtoneId: Int) {
        var countrycode: String? = null
        try {
            val tManager = this@PlayerActivity
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countrycode = Objects.requireNonNull(tManager).networkCountryIso
        } catch (e: Exception) {
        }
        apiInterface = ApiClient().getClient()?.create(ApIInterface::class.java)
        ApiCalls(this@PlayerActivity).PostDownload("$ringtoneId", "$countrycode")
    }

    /**
     * Registers the file at path with MediaStore as an audio row flagged for one use only and
     * makes it the default for option. It then shows a success toast, closes the progress dialog
     * and asks for an interstitial. option must be RingtoneManager.TYPE_RINGTONE,
     * TYPE_NOTIFICATION or TYPE_ALARM; any other value sets no flag and shows no toast.
     */
    fun setToneAs(path: String?, option: Int) {
        val toneFile = File(path)
        val values = ContentValues()
        Log.d("TONE Name", "" + toneFile.name)
        // Title and display name are both the file name, such as "Soft_Bell_42.mp3".
        values.put(MediaStore.MediaColumns.TITLE, toneFile.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, toneFile.name)
        when (option) {
            RingtoneManager.TYPE_RINGTONE -> {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
            }
            RingtoneManager.TYPE_NOTIFICATION -> {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
            }
            RingtoneManager.TYPE_ALARM -> {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, true)
            }
        }
        // From Android 10 a new row is inserted and the file's bytes are copied into it, instead
        // of pointing the row at the file path through DATA as the older branch does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                newUri = contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values
                )
                // use closes the output stream when the block ends, even if the copy throws.
                contentResolver.openOutputStream(
                    newUri!!
                ).use { os ->
                    // Read an mp3, and update OutputStream to fill newUri entry

                    val size = toneFile.length().toInt()
                    val bytes = ByteArray(size)
                    try {
                        val buf = BufferedInputStream(FileInputStream(toneFile))
                        buf.read(bytes, 0, bytes.size)
                        buf.close()
                        os!!.write(bytes)
                        os.close()
                        os.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // option doubles as the RingtoneManager type, so this one call sets the ringtone,
            // notification or alarm default.
            RingtoneManager.setActualDefaultRingtoneUri(
                this,
                option, newUri
            )
        } else {
            values.put(MediaStore.MediaColumns.DATA, toneFile.absolutePath)
            try {
                val uri: Uri = MediaStore.Audio.Media.getContentUriForPath(toneFile.absolutePath)!!
                // Removes any row already pointing at this path before inserting, so setting the
                // same file again starts from a fresh row.
                contentResolver.delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?", arrayOf(toneFile.absolutePath)
                )
                val newUri: Uri = applicationContext.contentResolver.insert(uri, values)!!
                RingtoneManager.setActualDefaultRingtoneUri(
                    this, option, newUri
                )
                contentResolver.insert(
                    MediaStore.Audio.Media.getContentUriForPath(
                        toneFile.absolutePath
                    )!!, values
                )!!
            } catch (e: Exception) {
            }
        }
        // The toast and the dialog close match the type that was set; the dialog is closed only
        // while the activity isn't finishing.
        when (option) {
            RingtoneManager.TYPE_RINGTONE -> {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.ringtone_set_success),
                    Toast.LENGTH_LONG
                ).show()
                if (!isFinishing) {
                    if (donwloadAlertDialog != null && donwloadAlertDialog!!.isShowing) {
                        if (donwloadAlertDialog != null) {
                            donwloadAlertDialog!!.dismiss()
                        }
                    }
                }
            }
            RingtoneManager.TYPE_NOTIFICATION -> {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.ringtone_notification_success),
                    Toast.LENGTH_LONG
                ).show()
                if (!isFinishing) {
                    if (donwloadAlertDialog != null && donwloadAlertDialog!!.isShowing) {
                        if (donwloadAlertDialog != null) {
                            donwloadAlertDialog!!.dismiss()
                        }
                    }
                }
            }
            RingtoneManager.TYPE_ALARM -> {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.ringtone_alarm_success),
                    Toast.LENGTH_LONG
                ).show()
                if (!isFinishing) {
                    if (donwloadAlertDialog != null && donwloadAlertDialog!!.isShowing) {
                        if (donwloadAlertDialog != null) {
                            donwloadAlertDialog!!.dismiss()
                        }
                    }
                }
            }
        }
        // An interstitial is requested after each set-as, unless the screen is closing.
        if (!isFinishing) {
            ADSDefaultMode.showAllINterstitial(this@PlayerActivity, null)
        }
    }

    /**
     * Checks READ_MEDIA_AUDIO on Android 13 and later and WRITE_EXTERNAL_STORAGE below, the same
     * pair permissions() picks, and keeps the raw result in the result field.
     */
    private fun checkPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            result = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for READ_CONTACTS, WRITE_CONTACTS and the storage permission from permissions()
     * together, with request code 10; both branches make the same request.
     */
    private fun requestContactPermission() {
        val activity: Activity =
            this@PlayerActivity
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.WRITE_CONTACTS
            )
        ) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    permissions()
                ), 10
            )
        } else {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    permissions()
                ), 10
            )
        }
    }

    /**
     * True only when WRITE_CONTACTS and the storage permission are both granted; READ_CONTACTS is
     * not checked here.
     */
    private fun checkContactPermission(): Boolean {
        val result =
            ContextCompat.checkSelfPermission(this@PlayerActivity, Manifest.permission.WRITE_CONTACTS)
        val result2 = ContextCompat.checkSelfPermission(
            this@PlayerActivity,
            permissions()
        )
        return result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED
    }

    // Resumes the pending tone action once the storage permission is granted
    private val permReqLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted == true) {
            // Uses tonesdata as it is when the grant arrives; a null REQUEST_FOR throws and is
            // caught, so nothing happens.
            try {
                ToneDownload(
                    tonesdata?.id, tonesdata?.title, tonesdata?.filePath,
                    REQUEST_FOR!!
                )
            } catch (ex: NullPointerException) {
            }
        } else if (granted == false) {
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.denied_permission),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Requests the single storage permission from permissions() through permReqLauncher; both
     * branches launch the same request.
     */
    private fun requestPermission() {
        val shouldProvideRationale =
            shouldShowRequestPermissionRationale(permissions())
        if (shouldProvideRationale) {
            permReqLauncher.launch(permissions())
        } else {
            permReqLauncher.launch(permissions())
        }
    }

    val storge_permissions: String = Manifest.permission.WRITE_EXTERNAL_STORAGE
    val storge_permissions_33: String = Manifest.permission.READ_MEDIA_AUDIO

    /**
     * Android 13 (TIRAMISU) and later use READ_MEDIA_AUDIO; earlier versions use
     * WRITE_EXTERNAL_STORAGE.
     */
    fun permissions(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) storge_permissions_33 else storge_permissions
    }


    /**
     * Play/pause toggles playback and the icon; after a tone has ended, it reloads the tone from
     * the start. Previous and next act only while a tone is playing and stay within the list: with
     * 5 tones, next is ignored at index 4 and previous at index 0.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.playpause -> {
                if (exoPlayer != null && exoPlayer!!.isPlaying()) {
                    if (exoPlayer != null) {
                        exoPlayer!!.pause()
                    }
                    LoadChangeImage(R.drawable.icon_play)
                } else {
                    LoadChangeImage(R.drawable.pause)
                    if (isStoped) {
                        ShowSelectedToneDetailsandPlay(selectedPosition!!)
                    } else {
                        if (exoPlayer != null) {
                            exoPlayer!!.play()
                        }
                    }
                }
            }

            R.id.previous_tone -> {
                if (exoPlayer != null && exoPlayer!!.isPlaying()) {
                    if (selectedPosition!! > 0) {
                        selectedPosition = selectedPosition!! - 1
                        ShowSelectedToneDetailsandPlay(selectedPosition!!)
                    }
                }
            }

            R.id.next_tone -> {
                if (exoPlayer != null && exoPlayer!!.isPlaying()) {
                    Log.d("", " :: ${ringtoneList?.size} \n ${selectedPosition}")
                    if (selectedPosition!! < ringtoneList!!.size - 1) {
                        selectedPosition = selectedPosition!! + 1
                        ShowSelectedToneDetailsandPlay(selectedPosition!!)
                    }
                }
            }
            else -> {}
        }
    }

    private var mediaURL: String? = null
    /**
     * Position of the tone most recently loaded by Playerinitailization; each listener compares
     * its own captured position with it to tell whether it still belongs to the current tone.
     */
    private var playeditem = -1

    private var mAdView: AdView? = null
    private var adContainerView: FrameLayout? = null
    private var bannerView: LinearLayout? = null
    /**
     * Places an AdView in the ad container, sizes it to the screen width and loads a request. Once
     * an ad loads, each paid event is logged to Firebase Analytics as paid_ad_impression with its
     * value in micros, currency, precision, ad unit and mediation adapter class.
     */
    private fun loadBanner() {
        adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
        mAdView = AdView(this@PlayerActivity)
        mAdView!!.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(mAdView)
        // Create an ad request.
        val adRequest: AdRequest
        adRequest = AdRequest.Builder().build()
        val adSize: AdSize = getAdSize()

        // Set the adaptive ad size to the ad view.
        mAdView!!.setAdSize(adSize)
        mAdView!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // The mediation adapter name is read once when the ad loads and reused for every
                // paid event of that ad.
                val responseInfo: ResponseInfo? = mAdView!!.getResponseInfo()
                val mediationAdapterClassName: String? =
                    responseInfo!!.mediationAdapterClassName

                mAdView!!.setOnPaidEventListener(OnPaidEventListener { adValue ->
                    val bundle = Bundle()
                    bundle.putLong("valuemicros", adValue.valueMicros)
                    bundle.putString("currency", adValue.currencyCode)
                    bundle.putInt("precision", adValue.precisionType)
                    bundle.putString("adunitid", "YOUR_BANNER_AD_UNIT_ID")
                    bundle.putString("network", mediationAdapterClassName)
                    mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
                })
            }
        })
        mAdView!!.loadAd(adRequest)
    }

    /**
     * Ad width in dp is the screen width in pixels divided by the density, truncated: 1080 px at
     * density 2.625 gives 411.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width to use for the ad width.
        val display: Display = getWindowManager().getDefaultDisplay()
        val outMetrics: DisplayMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val adWidth: Int = (outMetrics.widthPixels / outMetrics.density).toInt()

        // Get adaptive banner size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@PlayerActivity, adWidth)
    }

    /**
     * Loads the drawable resource as a bitmap through Glide and sets it on the play/pause button
     * when ready. The load is tied to the application context, so it is not cancelled with the
     * activity; onLoadCleared does nothing.
     */
    private fun LoadChangeImage(icon: Int) {
        Glide.with(applicationContext)
            .asBitmap()
            .load(icon)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    if (playpauseButton != null) {
                        playpauseButton!!.setImageBitmap(resource)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
