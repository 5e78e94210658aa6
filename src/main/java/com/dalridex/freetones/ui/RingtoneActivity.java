/*
 * Shows a swipeable pager of ringtones handed over in the launching intent, with a background
 * pager kept on the same page, ExoPlayer preview playback, report and share buttons, and a pop-up
 * menu of actions. Each menu action checks the network, the system write-settings grant and the
 * storage or contact permissions, then runs DownloadFileFromURL. That task saves the tone under
 * the app's external files directory, reports the download to the server, and in onPostExecute
 * branches by action type to setAlarm, a plain success toast, or the contact picker flow.
 * Permission and settings results come back through onRequestPermissionsResult and
 * onActivityResult, which resume the pending action from the static REQUEST_FOR, the current page
 * index and the last saved path in file_url. A banner ad is added only when the stored purchase
 * flag is false.
 */
package com.dalridex.freetones.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalridex.freetones.R;
import com.dalridex.freetones.adapters.BackgroundPagerAdapter;
import com.dalridex.freetones.adapters.RingtonePagerAdapter;
import com.dalridex.freetones.constants.Constant;
import com.dalridex.freetones.interfaces.RewardAdSuccess;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.apis.ApiClient;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.services.models.DownloadStatus;
import com.dalridex.freetones.services.models.ViewsResponse;
import com.dalridex.freetones.ui.alldialogs.UnlockDialogs;
import com.dalridex.freetones.ui.widgets.RingtonesViewpager;
import com.dalridex.freetones.utils.PrefManager;
import com.dalridex.freetones.view.CarouselEffectTransformer;
import com.dalridex.freetones.view.FadeTransformer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

import org.imaginativeworld.oopsnointernet.NoInternetDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click target for the ringtone pages through RingtoneItemClick and as the reward
 * callback for the unlock dialog through RewardAdSuccess.
 */
public class RingtoneActivity extends AppCompatActivity implements RingtoneItemClick, RewardAdSuccess {
    /**
     * Keys each power of 1000 from 10^3 to 10^18 to its metric suffix; as a NavigableMap it can be
     * searched for the largest threshold at or below a given count.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "M");
        suffixes.put(1000000000L, "G");
        suffixes.put(1000000000000L, "T");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
    }

    /**
     * Private preferences file "mypref", read once in onCreate for the "isPurchased" flag.
     */
    private SharedPreferences sharedPreferences;
    private List<DataItem> ringtoneList;
    /**
     * Page index the activity was opened on; it fixes ringtoneId and title, and it is the first
     * page shown.
     */
    private int selectedPosition;
    private RingtonesViewpager viewPager;
    private ViewPager viewPagerBackground;
    private BackgroundPagerAdapter adapterBackground;
    private RingtonePagerAdapter ringtonePagerAdapter;
    /**
     * Page the report, share and menu actions work on; the page listener updates it on every
     * scroll and selection, and it starts at 0.
     */
    private int index = 0;
    private APIInterface apiInterface;
    /**
     * Kept as fields so the button callbacks and the download task can dismiss the dialog they
     * belong to after show() has returned.
     */
    private AlertDialog reportAlertDialog, donwloadAlertDialog;
    //To check number of downloads
    private TextView totalDownalods;
    private LinearLayout setAsMenu, download_countView;
    /**
     * When true, onCreate skips loadBanner, so no ad view is ever added.
     */
    private boolean is_purchased;
    private EditText reportEdit;
    /**
     * Path of the last successfully saved file, or null after a failed download; written on the
     * download worker thread and read on the main thread by onPostExecute, doit and
     * onActivityResult.
     */
    private String file_url;
    private ImageView like_button_report_ringtone_activity;
    private ImageView like_button_share_ringtone_activity;
    private ImageView ringtoneoptions;
    private CardView set_ringtone;
    private CardView set_contact_ringtone;
    private CardView set_alarm;
    private CardView set_notification;
    private CardView download_ringtone;
    private RelativeLayout relative_layout_details_activity_ringtone;
    private Call<DownloadStatus> calldownload;
    private TextView download_title;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private String title;
    private ImageView like_button_fav_ringtone_activity;
    private boolean[] isSuccess;

    private Drawable mydrawable;
    private Bitmap largeIcon;
    private Window window = null;
    private int ringtoneId;
    /**
     * Initialised with this during construction, before onCreate runs.
     */
    private Context context = this;
    /**
     * Shared between CallStatusBarChange and its delayed animator, which reads them on every
     * frame, so a newer page selection changes the colours an animation already running is
     * blending.
     */
    private int colorCode, statusBarColor;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Boxed -1 handed to RingtonePagerAdapter as its starting played item.
     */
    private Integer playeditem = -1;
    private SimpleExoPlayer player;
    private DefaultRenderersFactory renderersFactory;
    private DefaultLoadControl loadControl;

    private DefaultTrackSelector trackSelector;

    private AdaptiveTrackSelection.Factory trackSelectionFactory;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private DefaultBandwidthMeter bandwidthMeter;
    private Handler mainHandler;

    /**
     * Action type strings, passed as the fourth execute argument of DownloadFileFromURL, stored in
     * REQUEST_FOR while a permission is pending, and matched in the onPostExecute switch.
     */
    private static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    private static final String RINGTONE_TYPE = "RINGTONE_TYPE";
    private static final String DOWNLOAD_TYPE = "DOWNLOAD_TYPE";
    private static final String CONTACT_TYPE = "CONTACT_TYPE";
    private static final String ALARM_TYPE = "ALARM_TYPE";

    /**
     * Request code used by each action button when it opens the system write-settings screen; a
     * RESULT_OK back with it makes onActivityResult call setAlarm with TYPE_RINGTONE.
     */
    private static final int RINGTONE_CODE = 98;

    private static final int NOTIFICATION_CODE = 99;
    private static final int ALARM_CODE = 96;
    ConstraintLayout fabFrame;
    /**
     * Whether the action menu is shown; openSubMenusFab and closeSubMenusFab are the only places
     * that set it.
     */
    private boolean fabExpanded = false;
    /**
     * Request code for the phone-number picker started by setRingtoneContact and handled in
     * onActivityResult.
     */
    static final int PICK_CONTACT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar colour is set before setContentView so the first frame already has it;
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = this.getWindow();

            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_ringtones_options_new);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // The purchase flag defaults to false when absent, so a fresh install shows ads.
        sharedPreferences = this.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        is_purchased = sharedPreferences.getBoolean("isPurchased", false);


        ringtoneoptions = findViewById(R.id.ringtoneoptions);
        // The options button toggles the action menu, and fabExpanded decides which way.
        ringtoneoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
            }
        });


        adContainerView = findViewById(R.id.ad_view_container);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The caller must put a serializable list of DataItem and a valid SELECTED_POSITION in the
        // intent; with the -1 default the get below throws IndexOutOfBoundsException and the
        // activity never opens.
        ringtoneList = (List<DataItem>) getIntent().getSerializableExtra(Constant.RINGTONE_LIST);
        selectedPosition = getIntent().getIntExtra(Constant.SELECTED_POSITION, -1);
        // ringtoneId and title are fixed here from the opening item and do not follow later
        // swipes; share uses this title and the download task uses this id in the file name.
        ringtoneId = ringtoneList.get(selectedPosition).id;
        title = ringtoneList.get(selectedPosition).title;
        fabFrame = findViewById(R.id.fabFrame);

        // fabFrame covers the screen while the menu is open, so a tap outside the menu buttons
        // lands here and closes it.
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(fabFrame);
                closeSubMenusFab();
            }
        });


        // Order matters: the player and its factories must exist before initview hands them to
        // RingtonePagerAdapter, and the views must be found by initview before initAction attaches
        // listeners to them.
        initExoPlayer();
        initview();
        initAction();

        if (!is_purchased)


            loadBanner();



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just finishes this activity; the call still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Renders a drawable into a new ARGB_8888 bitmap of its intrinsic size; a size of 0 or less,
     * as drawables without one report -1, becomes 1 so createBitmap does not throw on a zero
     * dimension.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    private void initview() {
        download_title = findViewById(R.id.download_title);
        download_countView = findViewById(R.id.download_count_view);
        setAsMenu = findViewById(R.id.setas_menu);
        like_button_report_ringtone_activity = findViewById(R.id.like_button_report_ringtone_activity);
        like_button_share_ringtone_activity = findViewById(R.id.like_button_share_ringtone_activity);
        download_ringtone = findViewById(R.id.download_ringtone_activity);
        set_alarm = findViewById(R.id.alarm_ringtone_activity);
        set_contact_ringtone = findViewById(R.id.contact_ringtone_activity);
        set_notification = findViewById(R.id.notification_ringtone_activity);
        set_ringtone = findViewById(R.id.ringtone_acitivty);
        totalDownalods = findViewById(R.id.totaldownloads);
        viewPager = findViewById(R.id.viewpager);
        viewPagerBackground = findViewById(R.id.viewPagerbackground);

        // The background pager gets the same list as the ringtone pager, so both share one index
        // and onPageSelected can keep them aligned with setCurrentItem.
        adapterBackground = new BackgroundPagerAdapter(ringtoneList, this);
        viewPagerBackground.setAdapter(adapterBackground);
        viewPagerBackground.setPageTransformer(true, new FadeTransformer());
        viewPagerBackground.setOffscreenPageLimit(0);

        // The adapter receives the single shared player and every ExoPlayer factory built in
        // initExoPlayer, plus the pager itself and this activity as click listener.
        ringtonePagerAdapter = new RingtonePagerAdapter(ringtoneList, this, player, null, trackSelectionFactory, dataSourceFactory, extractorsFactory, mainHandler, renderersFactory, bandwidthMeter, loadControl, trackSelector, playeditem, viewPager,this);


        viewPager.setAdapter(ringtonePagerAdapter);
        ringtonePagerAdapter.notifyDataSetChanged();
        adapterBackground.notifyDataSetChanged();
        viewPager.setPageTransformer(false, new CarouselEffectTransformer(this));
        // Margin is a fifteenth of the screen width, for example 1080 px gives 72 px between
        // pages.
        int pageMargin = getResources().getDisplayMetrics().widthPixels / 15;
        viewPager.setPageMargin(pageMargin);
        // With clipping off, neighbouring pages stay drawn in the padding, which the carousel
        // transformer needs to show them at the sides.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setCurrentItem(selectedPosition);
        // Shows the download count of the opening item; onPageSelected replaces it when the user
        // swipes.
        totalDownalods.setText(String.valueOf(ringtoneList.get(selectedPosition).totalDownloads));
    }

    /**
     * Builds one player from the renderer factory, track selector, load control and bandwidth
     * meter; the same instance is shared with the adapter, stopped on page change and in onPause,
     * and released in onDestroy.
     */
    private void initExoPlayer() {
        renderersFactory = new DefaultRenderersFactory(this);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        dataSourceFactory = new DefaultDataSourceFactory(this, "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();
        // A Handler built with no Looper binds to the calling thread's Looper, which is the main
        // thread here because onCreate calls this.
        mainHandler = new Handler();
    }

    private void initAction() {
        // Report needs a network; without one the no-internet dialog appears and nothing is sent.
        like_button_report_ringtone_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean IsNormalPlay = new PrefManager(getApplicationContext()).ISNetWorkAvailable();
                if (IsNormalPlay) {

                    Report(String.valueOf(ringtoneList.get(index).id));


                } else {
                    new NoInternetDialog.Builder(RingtoneActivity.this).build();

                }


            }


        });

        like_button_share_ringtone_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the file path of the current page as plain text through the system
                // chooser.
                share(ringtoneList.get(index).filePath);

            }
        });


        // Each action button follows one flow: on Marshmallow and above it needs the
        // write-settings grant first, then storage permission; if storage is missing the action
        // type goes into REQUEST_FOR so onRequestPermissionsResult can start the same download
        // once granted.
        set_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Set as ringtone button in RingtoneSwipe");

                mFirebaseAnalytics.logEvent("Set_Ringtone_Click_Swipe", bundle);


                SplashActivity.disablefor1sec(set_ringtone);
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }

                boolean IsNormalPlay = new PrefManager(getApplicationContext()).ISNetWorkAvailable();
                if (IsNormalPlay) {

                    // Below Marshmallow runtime permissions are granted at install, so the
                    // download starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(RingtoneActivity.this)) {

                            if (checkPermission())
                                new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), RINGTONE_TYPE);
                            else {
                                REQUEST_FOR = RINGTONE_TYPE;
                                requestPermission();
                            }
                        } else {
                            // Without the write-settings grant the system screen for this package
                            // opens; the download is not started on this path, and
                            // ActivityNotFoundException is swallowed so a device without the
                            // screen just does nothing.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivityForResult(intent, RINGTONE_CODE);
                            } catch (ActivityNotFoundException e) {

                            }
                        }

                        // Logged whether the download started, a permission was requested, or the
                        // settings screen was opened.
                        Log.e("value", "Permission already Granted, Now you can save File.");

                    } else {
                        new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), RINGTONE_TYPE);
                        Log.e("value", "Not required for requesting runtime permission");

                    }
                } else {
                    new NoInternetDialog.Builder(RingtoneActivity.this).build();
                }


            }
        });
        // Hides the menu at start-up, after fabFrame has been found in onCreate.
        closeSubMenusFab();
        // Same flow as the ringtone button with NOTIFICATION_TYPE, but it always closes the menu
        // instead of toggling it.
        set_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Set as notification button in RingtoneSwipe");
                mFirebaseAnalytics.logEvent("Set_Notification_Click_Swipe", bundle);
                closeSubMenusFab();
                SplashActivity.disablefor1sec(set_ringtone);
                boolean IsNormalPlay = new PrefManager(getApplicationContext()).ISNetWorkAvailable();
                if (IsNormalPlay) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(RingtoneActivity.this)) {
                            if (checkPermission())
                                new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), NOTIFICATION_TYPE);
                            else {
                                REQUEST_FOR = NOTIFICATION_TYPE;
                                requestPermission();
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivityForResult(intent, RINGTONE_CODE);
                            } catch (ActivityNotFoundException e) {

                            }
                        }

                        Log.e("value", "Permission already Granted, Now you can save File.");

                    } else {
                        new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), NOTIFICATION_TYPE);
                        Log.e("value", "Not required for requesting runtime permission");

                    }
                } else {
                    new NoInternetDialog.Builder(RingtoneActivity.this).build();
                }


            }
        });
        set_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Set as alarm button in RingtoneSwipe");
                mFirebaseAnalytics.logEvent("Set_Alarm_Click_Swipe", bundle);
                closeSubMenusFab();
                SplashActivity.disablefor1sec(set_ringtone);
                boolean IsNormalPlay = new PrefManager(getApplicationContext()).ISNetWorkAvailable();
                if (IsNormalPlay) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(RingtoneActivity.this)) {
                            if (checkPermission())
                                new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), ALARM_TYPE);
                            else {
                                REQUEST_FOR = ALARM_TYPE;
                                requestPermission();
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivityForResult(intent, RINGTONE_CODE);
                            } catch (ActivityNotFoundException e) {

                            }
                        }

                        Log.e("value", "Permission already Granted, Now you can save File.");

                    } else {
                        new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), ALARM_TYPE);
                        Log.e("value", "Not required for requesting runtime permission");

                    }
                } else {
                    new NoInternetDialog.Builder(RingtoneActivity.this).build();
                }

            }
        });
        // Contact flow needs WRITE_CONTACTS as well as storage, so it uses CheckContactPermission
        // and requestAllPermission, whose result arrives with the CONTACTS code.
        set_contact_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Set as contact button in RingtoneSwipe");
                mFirebaseAnalytics.logEvent("Set_Contact_Click_Swipe", bundle);
                closeSubMenusFab();
                SplashActivity.disablefor1sec(set_ringtone);
                boolean IsNormalPlay = new PrefManager(getApplicationContext()).ISNetWorkAvailable();
                if (IsNormalPlay) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(RingtoneActivity.this)) {
                            if (CheckContactPermission())
                                new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), CONTACT_TYPE);
                            else {
                                REQUEST_FOR = CONTACT_TYPE;
                                requestAllPermission();
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivityForResult(intent, RINGTONE_CODE);
                            } catch (ActivityNotFoundException e) {

                            }
                        }

                        Log.e("value", "Permission already Granted, Now you can save File.");

                    } else {
                        new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), CONTACT_TYPE);
                        Log.e("value", "Not required for requesting runtime permission");

                    }
                } else {
                    new NoInternetDialog.Builder(RingtoneActivity.this).build();
                }


            }
        });
        // Download-only flow; onPostExecute just shows a success toast for DOWNLOAD_TYPE.
        download_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Set as download button in RingtoneSwipe");
                mFirebaseAnalytics.logEvent("Set_Download_Click_Swipe", bundle);
                closeSubMenusFab();
                SplashActivity.disablefor1sec(set_ringtone);
                boolean IsNormalPlay = new PrefManager(getApplicationContext()).ISNetWorkAvailable();
                if (IsNormalPlay) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(RingtoneActivity.this)) {
                            if (checkPermission())
                                new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), DOWNLOAD_TYPE);
                            else {
                                REQUEST_FOR = DOWNLOAD_TYPE;
                                requestPermission();
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {

                                startActivityForResult(intent, RINGTONE_CODE);
                            } catch (ActivityNotFoundException e) {

                            }
                        }

                        Log.e("value", "Permission already Granted, Now you can save File.");

                    } else {
                        new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), DOWNLOAD_TYPE);
                        Log.e("value", "Not required for requesting runtime permission");

                    }
                } else {
                    new NoInternetDialog.Builder(RingtoneActivity.this).build();
                }

            }
        });


        // Keeps index, the background pager, the preview player, the menu visibility and the
        // status bar colour in step with the ringtone pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe this reports the leftmost visible page, so index can still point
                // at the page being left until onPageSelected fires.
                index = position;
            }

            @Override
            public void onPageSelected(final int position) {
                index = position;
                // Stops the preview of the previous page so two pages never play together.
                player.stop();
                viewPagerBackground.setCurrentItem(index);

                try {
                    // Only items with view type 1 get the action menu and download count; other
                    // types hide them and turn setDefaultTouch off for 1200 ms before turning it
                    // on again.
                    if (ringtoneList.get(index).getViewType() == 1) {
                        totalDownalods.setText(String.valueOf(ringtoneList.get(index).totalDownloads));
                        setAsMenu.setVisibility(View.VISIBLE);
                        download_title.setVisibility(View.VISIBLE);
                        download_countView.setVisibility(View.VISIBLE);
                        viewPager.setDefaultTouch(true);
                    } else {
                        setAsMenu.setVisibility(View.INVISIBLE);
                        download_title.setVisibility(View.INVISIBLE);
                        download_countView.setVisibility(View.INVISIBLE);
                        viewPager.setDefaultTouch(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setDefaultTouch(true);
                            }
                        }, 1200);
                    }
                    // Inside the try, so an exception from the list or the views is printed and
                    // the page change still goes through.
                    CallStatusBarChange(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }


        });


    }

    /**
     * Picks a colour pair from a repeating cycle of 7 by page index and animates the status bar
     * between them 300 ms later.
     */
    private void CallStatusBarChange(int index) {

        int itemCount = 1;
        // The loop leaves itemCount equal to index % 7 + 1; for example index 0 gives 1, index 6
        // gives 7, index 7 wraps to 1 and index 9 gives 3.
        for (int i = 1; i < index + 1; i++) {

            itemCount++;
            if (itemCount > 7) {
                itemCount = 1;
            }
        }


        switch (itemCount) {

            case 1:
                colorCode = getResources().getColor(R.color.view_pager_9);
                statusBarColor = getResources().getColor(R.color.view_pager_to_9);
                break;
            case 2:
                colorCode = getResources().getColor(R.color.view_pager_2);
                statusBarColor = getResources().getColor(R.color.view_pager_to_2);
                break;
            case 3:
                colorCode = getResources().getColor(R.color.view_pager_3);
                statusBarColor = getResources().getColor(R.color.view_pager_to_3);
                break;
            case 4:
                colorCode = getResources().getColor(R.color.view_pager_4);
                statusBarColor = getResources().getColor(R.color.view_pager_to_4);
                break;
            case 5:
                colorCode = getResources().getColor(R.color.view_pager_5);
                statusBarColor = getResources().getColor(R.color.view_pager_to_5);
                break;
            case 6:
                colorCode = getResources().getColor(R.color.view_pager_6);
                statusBarColor = getResources().getColor(R.color.view_pager_to_6);
                break;
            case 7:
                colorCode = getResources().getColor(R.color.view_pager_7);
                statusBarColor = getResources().getColor(R.color.view_pager_to_7);
                break;

            default:
                // Not reachable, because the loop above keeps itemCount between 1 and 7.
                throw new IllegalStateException("Unexpected value: " + itemCount);
        }

        // Posted on a new main-thread Handler; window is only set on Lollipop and above, so the
        // same check guards its use here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The values given do not matter for the blend, because only
                    // getAnimatedFraction is read, and it runs from 0 to 1 over the 500 ms.
                    ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1, 2);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float fraction = valueAnimator.getAnimatedFraction();
                            // Fades from the darker status bar colour toward the page colour,
                            // reaching colorCode at fraction 1.
                            int newstatusBarColor = blendColors(statusBarColor, colorCode, fraction);
                            window.setStatusBarColor(newstatusBarColor);
                        }
                    });
                    colorAnimation.setDuration(500).start();
                }
            }
        }, 300);


    }


    /**
     * Blends each RGB channel linearly and drops alpha, since Color.rgb makes the result opaque;
     * for example red (255,0,0) to blue (0,0,255) at 0.5 gives (127,0,127), as each channel is
     * truncated to int.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Opens a dialog with a text field and posts the typed message with the ringtone id to
     * postGuestReport through Retrofit.
     */
    private void Report(final String ringtoneId) {


        reportAlertDialog = new MaterialAlertDialogBuilder(this)

                .setTitle("Report")
                .setMessage("Please Enter your report/description about this song.")
                .setView(R.layout.report_submit)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // reportEdit is found only after show() at the end of this method, which
                        // is fine because this click can only happen once the dialog is on screen.
                        String reportMessage = reportEdit.getText().toString();

                        new ApiClient();
                        // The API interface is rebuilt from ApiClient on each submit and kept in
                        // the shared apiInterface field.
                        apiInterface = ApiClient.getClient().create(APIInterface.class);
                        apiInterface.postGuestReport(ringtoneId, reportMessage).enqueue(new Callback<ViewsResponse>() {
                            @Override
                            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                                if (response.isSuccessful()) {
                                    Log.d("REPOrt_RESPONSE", "" + String.valueOf(response.body()));
                                    ViewsResponse viewsInfo = response.body();
                                    String responseStatus = viewsInfo.status;
                                    // Only a status of "success", in any letter case, shows the
                                    // server message; a successful HTTP reply with another status
                                    // closes nothing and shows nothing.
                                    if (responseStatus.equalsIgnoreCase("success")) {
                                        if (reportAlertDialog != null && reportAlertDialog.isShowing()) {
                                            reportAlertDialog.dismiss();
                                        }

                                        Toast.makeText(getApplicationContext(), viewsInfo.message, Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ViewsResponse> call, Throwable t) {

                                if (reportAlertDialog != null && reportAlertDialog.isShowing()) {
                                    reportAlertDialog.dismiss();
                                }
                                // Network or parse failures close the dialog if still open and
                                // show the generic error toast.
                                Toast.makeText(getApplicationContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (reportAlertDialog != null && reportAlertDialog.isShowing()) {
                            reportAlertDialog.dismiss();
                        }

                    }
                })
                .show();


        // The custom view set with setView is only inflated once the dialog is shown, so the
        // lookup must come after show().
        reportEdit = reportAlertDialog.findViewById(R.id.report_edit_text);


    }


    @Override
    protected void onPause() {
        // Stops playback and clears play state before the superclass pause, so the preview never
        // keeps playing behind another screen.
        stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player after the activity is destroyed; the shared instance cannot be played
        // again afterwards.
        player.release();
    }


    /**
     * The body is the opening item's title, a localized line and the given path, for example
     * "Song\n\n<text>\n<path>", sent with the app name as subject and chooser title.
     */
    public void share(String filePath) {
        String strSubject = title;
        String strBody = strSubject + "\n\n" + getResources().getString(R.string.download_ringtone_from) + "\n" + filePath;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, strBody);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
    }


    /**
     * Pauses and stops the shared player, then clears the preparing and playing flags on every
     * item and refreshes the adapter so each page redraws as idle; any exception, such as a null
     * adapter, is swallowed.
     */
    private void stop() {
        try {
            player.setPlayWhenReady(false);
            player.stop();
            if (ringtoneList != null && ringtoneList.size() != 0)
                for (int i = 0; i < ringtoneList.size(); i++) {
                    ringtoneList.get(i).setPreparing(false);
                    ringtoneList.get(i).setPlaying(false);
                }
            ringtonePagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A storage grant restarts the pending action from REQUEST_FOR on the current page, but
        // only while the network is up; otherwise the grant is just acknowledged with a toast.
        if (requestCode == RingtoneActivity.PERMISSION_WRITE_REQUEST) {
            // Check Permissions Granted or not
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("PERMISSION", "Granted" + grantResults[0]);

                Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
                boolean IsNormalPlay = new PrefManager(getApplicationContext()).ISNetWorkAvailable();
                if (IsNormalPlay) {

                    new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), REQUEST_FOR);
                }

            } else {
                // Permission Denied
                Toast.makeText(getApplicationContext(), "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CONTACTS) {
            // Only grantResults[0] is checked, which is READ_CONTACTS, the first permission
            // requestAllPermission asks for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                new DownloadFileFromURL().execute(ringtoneList.get(index).filePath, ringtoneList.get(index).title, String.valueOf(ringtoneList.get(index).id), CONTACT_TYPE);
                Toast.makeText(getApplicationContext(), "Contact Permission Granted", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "Contact Permission Denied", Toast.LENGTH_SHORT).show();


            }
        }
    }

    /**
     * Checking Storage Permission is given or not
     * @return true if the storage write permission is granted
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Static, so it is shared by every instance of this activity and survives until the process
     * ends; it holds the action type waiting for the storage permission.
     */
    public static String REQUEST_FOR = "initial_download";
    /**
     * This Method is used for seeking Storage Permission
     *
     */
    private void requestPermission() {

        // Both branches send the same request, so the rationale answer does not change what
        // happens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(RingtoneActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST);

        } else {

            ActivityCompat.requestPermissions(RingtoneActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST);

        }
    }

    /**
     * Request code for the storage-only permission request, matched in onRequestPermissionsResult.
     */
    static final int PERMISSION_WRITE_REQUEST = 9;

    /**
     * Starts the contact picker on every API level; the argument is not read, and
     * setRingtoneContact receives the file_url field, which onPostExecute passes in as the same
     * value.
     */
    public void doit(String file_url) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setRingtoneContact(this.file_url);
        } else {
            setRingtoneContact(this.file_url);
            Log.e("value", "Not required for requesting runtime permission");

        }
    }

    /**
     * Asks for READ_CONTACTS, WRITE_CONTACTS and WRITE_EXTERNAL_STORAGE in one dialog with the
     * CONTACTS code.
     */
    private void requestAllPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(RingtoneActivity.this, Manifest.permission.WRITE_CONTACTS)) {


            ActivityCompat.requestPermissions(RingtoneActivity.this, new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, CONTACTS);

        } else {
            ActivityCompat.requestPermissions(RingtoneActivity.this, new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE

            }, CONTACTS);

        }
    }

    /**
     * Request code for the combined contacts and storage request.
     */
    static final int CONTACTS = 10;

    /**
     * True only when both WRITE_CONTACTS and WRITE_EXTERNAL_STORAGE are granted.
     */
    private boolean CheckContactPermission() {
        int write_contact_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int write_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return write_contact_result == PackageManager.PERMISSION_GRANTED && write_storage_result == PackageManager.PERMISSION_GRANTED;

    }


    @Override
    public void setOnItemClikListner(List<DataItem> list, int position, ImageView view) {

    }

    @Override
    public void setOnLockClickListner(List<DataItem> list, int position) {
        // Opens the unlock dialog for the tapped item with this activity as the reward callback,
        // so a watched reward ends in onAdrewardSuccess.
        UnlockDialogs.display(getSupportFragmentManager(), list, position, false, this);

    }

    @Override
    public void onAdrewardSuccess(int position) {
        // After the reward the adapter plays the item that was locked.
        ringtonePagerAdapter.playsong(position);

    }


    /**
     * Download ringtone via url using async task
     */


    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Arguments from execute, in order: URL, title, id and action type; doInBackground saves
         * them in these fields so onPostExecute can use them on the main thread.
         */
        private String file_id;
        private String file_title, dir_path, TYPE, file_extention;

        /**
         * Before starting background thread
         * Show a waiting dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread, so showing the non-cancelable wait dialog here
            // is allowed; onPostExecute dismisses it.
            donwloadAlertDialog = new MaterialAlertDialogBuilder(RingtoneActivity.this)

                    .setTitle("Please Wait")
                    .setView(R.layout.loading_progress)
                    .setCancelable(false)
                    .show();

        }


        /**
         * True only when the path exists and is a directory; a plain file at that path counts as
         * missing.
         */
        public boolean dir_exists(String dir_path) {
            boolean ret = false;
            File dir = new File(dir_path);
            if (dir.exists() && dir.isDirectory())
                ret = true;
            return ret;
        }

        /**
         * Makes the title usable as a file name by turning spaces and both slashes into
         * underscores, for example "My Song/Remix" becomes "My_Song_Remix".
         */
        private String toFileName(String title) {
            return title.replace(" ", "_").replace('/', '_').replace('\\', '_');
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Runs on the AsyncTask worker thread, so it must not touch views; it only writes
            // file_url and publishes progress.
            file_title = f_url[1];
            file_id = f_url[2];
            TYPE = f_url[3];
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // Asking for identity encoding stops the server from compressing the body, so the
                // content length matches the bytes written and the percentages stay in range.
                conection.setRequestProperty("Accept-Encoding", "identity");
                conection.connect();
                // getting the file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Downloads and tones set as ringtone, notification, alarm or contact ringtone are
                // kept in app files, which the system can read and does not clear
                if (TYPE.equals(DOWNLOAD_TYPE)){
                    dir_path = getExternalFilesDir(null) + getResources().getString(R.string.DownloadFolder);

                }else {
                    dir_path = getExternalFilesDir(null) + getResources().getString(R.string.DownloadFolder);

                }
                // mkdirs creates any missing parents; the later mkdir only logs, because once
                // mkdirs succeeds it returns false for a directory that now exists.
                if (!dir_exists(dir_path)) {
                    File dir = new File(dir_path);
                    if (dir.mkdirs()) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }
                    if (dir.mkdir()) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }
                } else {
                    Log.v("dir", "is exist");
                }
                // Output stream to write file
                OutputStream output = new FileOutputStream(
                        dir_path + toFileName(file_title)
                                + "_" + ringtoneId + ".mp3");
                // Copies in 1024-byte chunks, writing only count bytes of each so a short final
                // read adds no stale data.
                byte data[] = new byte[1024];
                long total = 0;
                // Each chunk adds its size to total and publishes total*100/lenghtOfFile as a
                // whole percent, e.g. 512,000 of 1,024,000 bytes gives 50. The product is computed
                // in long, so it does not overflow for large files. When the server sends no
                // length the divisor is -1 and the values come out negative; a length of 0 throws
                // ArithmeticException, which the catch below turns into a failed download.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the downloaded percentage
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // Asks the media scanner to index the new file so MediaStore can see it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{dir_path + toFileName(file_title) + "_" + ringtoneId + ".mp3"}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                // On Marshmallow and above the scan is also requested for the single file by
                // broadcast, while older versions broadcast a mount of the whole external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(dir_path + toFileName(file_title) + "_" + ringtoneId + ".mp3");
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    RingtoneActivity.this.sendBroadcast(mediaScanIntent);
                } else {
                    RingtoneActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
                }

                // file_url is set only after the copy and the scan requests finish, so any
                // exception above leaves it null and onPostExecute reports an error.
                file_url = dir_path + toFileName(file_title) + "_" + ringtoneId + ".mp3";

                Log.v("file_url", file_url);
            } catch (Exception e) {
                // A failed download leaves no path, so onPostExecute reports it.
                file_url = null;
            }

            // The result is always null; onPostExecute reads the activity field instead.
            return null;
        }

        /**
         * Byte count of the last read, shared between loop iterations in doInBackground.
         */
        int count;

        /**
         * Forwards the download progress
         */
        protected void onProgressUpdate(String... progress) {
            // Turns the published percent string back into an int for ProgressValue.
            ProgressValue(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String file_url) {

            if (donwloadAlertDialog != null && donwloadAlertDialog.isShowing()) {
                donwloadAlertDialog.dismiss();
            }

            // doInBackground always returns null, so the parameter is ignored and success is read
            // from the activity field file_url instead. That field is null until the first
            // successful download and after a failed one.
            if (RingtoneActivity.this.file_url == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ringtone_download_error), Toast.LENGTH_LONG).show();
            } else {
                // Reports the download to the server first, then branches on the action type
                // captured in doInBackground.
                addDownload(Integer.parseInt(file_id));
                file_downloaded_url = RingtoneActivity.this.file_url;
                AddDownloadLocal(file_downloaded_url);
                // Each type except download ends in a system or contact change: ringtone,
                // notification and alarm go through setAlarm with the matching RingtoneManager
                // type, and contact starts the picker through doit.
                switch (TYPE) {
                    case RINGTONE_TYPE:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_RINGTONE);
                        } else {
                            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_RINGTONE);
                            Log.e("value", "Not required for requesting runtime permission");

                        }

                        break;

                    case DOWNLOAD_TYPE:
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ringtone_download_success), Toast.LENGTH_LONG).show();
                        break;

                    case NOTIFICATION_TYPE:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_NOTIFICATION);
                        } else {
                            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_NOTIFICATION);
                            Log.e("value", "Not required for requesting runtime permission");

                        }
                        break;
                    case ALARM_TYPE:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_ALARM);
                        } else {
                            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_ALARM);
                            Log.e("value", "Not required for requesting runtime permission");

                        }

                        break;

                    case CONTACT_TYPE:
                        doit(RingtoneActivity.this.file_url);
                        break;
                }
                // Resets the progress value to 0 once the action has been handed off.
                ProgressValue(0);
            }
        }


    }

    private void ProgressValue(int value) {
    }

    /**
     * Starts the picker over phone rows with PICK_CONTACT; the path argument is not read, because
     * setForContact later uses file_downloaded_url, and a device with no picker is ignored.
     */
    private void setRingtoneContact(String file_url) {

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        try {
            startActivityForResult(intent, PICK_CONTACT);
        } catch (ActivityNotFoundException e) {

        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The picker returns a phone data row, so NUMBER and DISPLAY_NAME are read from it and the
        // number is matched back to its contact in setForContact.
        if (resultCode == RESULT_OK && reqCode == PICK_CONTACT) {
            // data is only read when the result is RESULT_OK, which a cancelled picker does not
            // return.
            Uri contactData = data.getData();
            Cursor c = getContentResolver().query(contactData, null, null, null, null);
            // An empty cursor skips the contact update, and the cursor is closed either way.
            if (c.moveToFirst()) {

                int numberColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String number = c.getString(numberColumn);
                String name = c.getString(nameColumn);

                Log.e("onActivityResult()", numberColumn + " " + number + " " + nameColumn + " " + name);

                setForContact(number);
            }
            c.close();
        }
        // Each RESULT_OK from a settings or picker request code sets the last saved file as the
        // matching default sound.
        if (resultCode == RESULT_OK && reqCode == ALARM_CODE) {
            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_ALARM);

        }
        if (resultCode == RESULT_OK && reqCode == NOTIFICATION_CODE) {
            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_NOTIFICATION);


        }

        if (resultCode == RESULT_OK && reqCode == RINGTONE_CODE) {
            setAlarm(RingtoneActivity.this.file_url, RingtoneManager.TYPE_RINGTONE);
        }

    }

    /**
     * Looks up the contact that owns the picked number and stores the saved file as its custom
     * ringtone.
     */
    private void setForContact(String number) {


        // PhoneLookup matches by phone number, so the picked number is resolved back to its
        // contact id and lookup key.
        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number);
        String[] mPhoneNumberProjection = new String[]{PhoneLookup._ID, PhoneLookup.LOOKUP_KEY};
        Cursor cur = getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        Objects.requireNonNull(cur).moveToFirst();
        try {
            long id = cur.getLong(0);
            String lookupKey = cur.getString(1);
            // Builds a lookup URI that still finds the contact if its row id changes; a null
            // result returns early and the finally block still closes the cursor.
            Uri my_contact_Uri = Contacts.getLookupUri(id, lookupKey);
            if (my_contact_Uri == null) {
                return;
            }

            Environment.getExternalStorageDirectory().getPath();
            Log.v("file_downloaded_url", file_downloaded_url);
            File sampleFile = new File(file_downloaded_url);

            Uri ringUri = Uri.fromFile(sampleFile);
            // Asks the media scanner to index the file before the contact points at it.
            RingtoneActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ringUri));

            if (sampleFile.exists()) {
                String new_file_url = Uri.fromFile(sampleFile).toString();
                ContentValues newValues = new ContentValues();
                newValues.put(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, id);
                newValues.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, new_file_url);
                getContentResolver().update(my_contact_Uri, newValues, null, null);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ringtone_contact_success), Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(this, "file not exist", Toast.LENGTH_SHORT).show();
            }
        } finally {
            cur.close();
        }


    }

    private void AddDownloadLocal(String file_downloaded_urls) {
        DataItem addDownload = new DataItem();
        addDownload.setLocal(file_downloaded_urls);
    }

    /**
     * Static copy of the last saved path, set in onPostExecute and read by setForContact after the
     * picker returns.
     */
    private static String file_downloaded_url = "";

    /**
     * Registers the file in MediaStore with flags for the chosen type and makes it the system
     * default for that type; its toast depends only on type.
     */
    private void setAlarm(String filePath, int type) {
        File k = new File(filePath);
        ContentValues values = new ContentValues();
        // Title and display name are both the bare file name, such as "My_Song_12.mp3".
        values.put(MediaStore.MediaColumns.TITLE, k.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, k.getName());
        if (type == RingtoneManager.TYPE_RINGTONE) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
        } else if (type == RingtoneManager.TYPE_ALARM) {//alarm
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        } else if (type == RingtoneManager.TYPE_NOTIFICATION) {//notification
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
        }

        // From Android Q the app cannot point MediaStore at a file path, so it inserts a new audio
        // row and copies the bytes into the stream the resolver opens for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q and above

            Uri newSoundUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream os = getContentResolver().openOutputStream(newSoundUri)) {
                // The whole file is read into one array sized by its length, so the copy is a
                // single read and a single write.
                byte[] bytes = new byte[(int) k.length()];

                BufferedInputStream bufferedInputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(k));
                    bufferedInputStream.read(bytes, 0, bytes.length);
                    bufferedInputStream.close();
                    Objects.requireNonNull(os).write(bytes);
                    os.close();
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The default is set to the new row whether or not the byte copy succeeded.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, newSoundUri);
        } else { // Android Pie and below

            // Up to Pie, MediaStore can index the file in place through its DATA path.
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());

            try {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                // Deleting any existing row with the same path first keeps the following insert
                // from adding a second entry for one file.
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
                Uri ringtoneUri = getContentResolver().insert(uri, values);
                RingtoneManager.setActualDefaultRingtoneUri(this, type, ringtoneUri);
                getContentResolver().insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath())), values);
            } catch (Exception e) {
            }
        }
        if (type == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ringtone_set_success), Toast.LENGTH_LONG).show();
        } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ringtone_notification_success), Toast.LENGTH_LONG).show();
        } else if (type == RingtoneManager.TYPE_ALARM) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ringtone_alarm_success), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the file id and the network country ISO to postDownload; the ISO stays null if the
     * telephony service cannot be read.
     */
    private void addDownload(int file_id) {
        String iso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkCountryIso returns a lower-case code such as "us", or an empty string when
            // no network is registered.
            iso = Objects.requireNonNull(telephonyManager).getNetworkCountryIso();
        } catch (Exception e) {

        }
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        calldownload = apiInterface.postDownload(String.valueOf(file_id), iso);
        calldownload.enqueue(new Callback<DownloadStatus>() {
            @Override
            public void onResponse(Call<DownloadStatus> call, Response<DownloadStatus> response) {

                // Shows "downloadtrue" or "downloadfalse" from the HTTP result; a failed call
                // shows nothing.
                Toast.makeText(getApplicationContext(), "download" + response.isSuccessful(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DownloadStatus> call, Throwable t) {


            }
        });


    }

    // Banner Ad //
    private void loadBanner() {
        // The ad view is created in code and added to the container before it loads.
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.addView(mAdView);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size must be set before loadAd is called.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);
    }

    /**
     * @return adaptive banner size for the current screen width
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // Reads the full display metrics to turn the pixel width into density-independent pixels.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example 1080 px at density 2.625 gives 411 dp, the width passed to the anchored
        // adaptive banner.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Hides the five action buttons and the full-screen fabFrame together so the menu and its
     * tap-to-close layer never get out of step.
     */
    private void closeSubMenusFab() {
        set_ringtone.setVisibility(View.INVISIBLE);
        set_notification.setVisibility(View.INVISIBLE);
        set_contact_ringtone.setVisibility(View.INVISIBLE);
        set_alarm.setVisibility(View.INVISIBLE);
        download_ringtone.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);
        fabExpanded = false;

    }


    /**
     * Shows the five action buttons and fabFrame, so any tap outside the menu closes it.
     */
    private void openSubMenusFab() {


        set_ringtone.setVisibility(View.VISIBLE);
        set_notification.setVisibility(View.VISIBLE);
        set_contact_ringtone.setVisibility(View.VISIBLE);
        set_alarm.setVisibility(View.VISIBLE);
        download_ringtone.setVisibility(View.VISIBLE);
        fabFrame.setVisibility(View.VISIBLE);
        fabExpanded = true;

    }
}
