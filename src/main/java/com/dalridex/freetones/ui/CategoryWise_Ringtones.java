/*
 * Shows the ringtones of one category as a paged list, with native ad rows and an adaptive banner
 * unless the stored purchase flag is set. onCreate builds one ExoPlayer setup into an
 * ExoPlyerModels holder for the adapter, then requests the first page sorted by title ascending.
 * The adapter calls back here for item clicks, locked items and load-more. Load-more shows a
 * placeholder row, waits three seconds and fetches the page at nextPage; the reply is appended
 * and, for non-purchasers, a fresh batch of native ads is spliced in from the old list end. The
 * wait flag blocks opening the player while a page is in flight, and playback stops on pause and
 * back.
 */
package com.dalridex.freetones.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.button.MaterialButton;
import com.dalridex.freetones.AdCloseListener;
import com.dalridex.freetones.InterstitialUtils;
import com.dalridex.freetones.R;
import com.dalridex.freetones.adapters.RingtonesAdapter;
import com.dalridex.freetones.constants.Constant;
import com.dalridex.freetones.interfaces.OnLoadMoreListner;
import com.dalridex.freetones.interfaces.RewardAdSuccess;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.apis.ApiClient;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.model.RingtoneFilter;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.services.models.Ringtonepagination;
import com.dalridex.freetones.ui.alldialogs.UnlockDialogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.imaginativeworld.oopsnointernet.ConnectionCallback;
import org.imaginativeworld.oopsnointernet.NoInternetDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click, load-more and reward callback, so the adapter gets this activity
 * for several of its constructor arguments.
 */
public class CategoryWise_Ringtones extends AppCompatActivity implements RingtoneItemClick, OnLoadMoreListner, View.OnClickListener, RewardAdSuccess {


    private RingtonesAdapter mRingtonesAdapter;
    private APIInterface apiInterface;
    private RecyclerView mRingtoneList, mcategories_ringtoneslist;
    private Call<Ringtonepagination> call;
    private Ringtonepagination ringtonepagination;
    /**
     * Rows shown by the adapter: ringtones, native ad rows of view type 4, and briefly a null
     * placeholder while a page loads; the first page reply replaces this object.
     */
    private List<DataItem> list = new ArrayList<>();
    private List<DataItem> newlist = new ArrayList<>();
    private DefaultBandwidthMeter bandwidthMeter;
    private AdaptiveTrackSelection.Factory trackSelectionFactory;
    private DefaultTrackSelector trackSelector;
    private DefaultLoadControl loadControl;
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    private Handler mainHandler;
    private DefaultRenderersFactory renderersFactory;
    private DefaultExtractorsFactory extractorsFactory;
    /**
     * Starts at -1, below any list position, and is handed to the player holder in initExoPlayer.
     */
    private Integer playeditem = -1;
    private ExoPlyerModels exoModels;
    private ConstraintLayout error_view, no_data_view, loading_view;
    private String caty_id, nextPage;
    private MaterialButton retryButton;
    /**
     * Holds only the current batch of loaded native ads; it is cleared before each batch so
     * earlier ads are not inserted twice.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * Number of native ads requested per batch in loadNativeAds.
     */
    int NUMBER_OF_ADS = 4;
    /**
     * List index where the first ad of a batch is placed; callRemingService moves it to the old
     * list end so each new batch starts among the new rows.
     */
    int AD_START_POS = 2;
    /**
     * Native ad rows inserted into list so far.
     */
    private int adRows = 0;
    private Parcelable listState = null;
    private Bundle bundle;
    /**
     * wait is true from the moment the load-more placeholder appears until the page reply or
     * failure arrives; item clicks check it before opening the player.
     */
    private boolean wait = false, is_purchased;
    /**
     * total and lastpage come from the first page reply; total bounds load-more, and addcount
     * counts item clicks to pace interstitials.
     */
    private int lastpage, total, addcount = 0;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private ImageView imageView;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorywise_ringtones);
        InterstitialUtils.getSharedInstance().init(this);
        // Kept so onDestroy can drop the saved list state key from this same bundle.
        bundle = savedInstanceState;
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        // A stored purchase removes both banner and native ads for this screen.
        is_purchased = sharedPreferences.getBoolean("isPurchased", false);
        caty_id = getIntent().getStringExtra(Constant.CATEGORY_ID);
        error_view = findViewById(R.id.error_view);
        no_data_view = findViewById(R.id.no_data_available_view);
        loading_view = findViewById(R.id.cat_loadingview);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        imageView = findViewById(R.id.no_data_available);
        exoModels = new ExoPlyerModels();
        // Must run before initView, because the adapter is built with exoModels and needs the
        // player already stored in it.
        initExoPlayer();
        // The request is asynchronous, so initView runs before any reply; the adapter is only
        // attached to the list once the reply arrives.
        CallCategories();
        initView();
        if (savedInstanceState != null) {
            if (mRingtoneList != null)
                savedInstanceState.putParcelable(Constant.LIST_STATE_KEY, mRingtoneList.getLayoutManager().onSaveInstanceState());
        }
    }


    private void initView() {
        mRingtoneList = findViewById(R.id.latest_tone_list);
        mRingtoneList.setHasFixedSize(true);
        mRingtoneList.setLayoutManager(new LinearLayoutManager(this));
        mRingtonesAdapter = new RingtonesAdapter(this, mRingtoneList, this, this, exoModels);
        if (!is_purchased) {
            loadNativeAds();
            loadBanner();
        }
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adContainerView.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Turns the screen width from pixels into density-independent units, for example 1080 px at
     * density 3.0 gives 360, and asks for an anchored adaptive banner of that width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only stored here; onResume applies it once the list and its layout manager exist.
        listState=savedInstanceState.getParcelable(Constant.LIST_STATE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the list scroll position saved by the framework; nothing happens on a first
        // start, when listState is still null.
        if (listState != null && mRingtoneList!=null) {
            Objects.requireNonNull(mRingtoneList.getLayoutManager()).onRestoreInstanceState(listState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the one player that the adapter also uses through exoModels, so no row can play
        // after this.
        player.release();
        if(bundle!=null) {
            bundle.remove(Constant.LIST_STATE_KEY);
        }
    }

    /**
     * Inserts each ad of the batch at AD_START_POS and then every offset rows, offset being rows
     * per ad plus one. With 20 rows and 4 ads, offset is 20/4+1 = 6, so ads go to 2, 8, 14 and 20,
     * each counted in adRows and announced to the adapter.
     */
    private void insertAdsInMenuItems() {
        // Also guards the division below against a zero ad count.
        if (mNativeAds.size() <= 0) {
            return;
        }
        try {
            int offset = (list.size() / mNativeAds.size()) + 1;
            int index = AD_START_POS;
            for (UnifiedNativeAd ad : mNativeAds) {
                DataItem item = new DataItem();
                item.setNativead(ad);
                item.setViewType(4);
                list.add(index, item);
                adRows++;
                mRingtonesAdapter.notifyItemInserted(index);
                index = index + offset;
            }
        } catch (Exception e) {
            mRingtonesAdapter.notifyDataSetChanged();
        }
    }

    private void loadNativeAds() {
        // Ads of an earlier batch are in the list already.
        mNativeAds.clear();
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000002");
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // The listener fires once per ad; inserting only when the loader has
                        // finished puts the whole batch in at once, with offsets based on the full
                        // ad count.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoader.isLoading();
                    }
                }).build();
        // adLoader is assigned before this call, so the listener above can read it when ads
        // arrive.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one player and its factories and stores each in exoModels, so the adapter plays
     * through this same instance and onPause or back can stop it here.
     */
    private void initExoPlayer() {
        renderersFactory = new DefaultRenderersFactory(this);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(this, "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();
        mainHandler = new Handler();
        exoModels.setRendersFactory(renderersFactory);
        exoModels.setBandWidthMeter(bandwidthMeter);
        exoModels.setTrackSelectionFactory(trackSelectionFactory);
        exoModels.setTrackSelector(trackSelector);
        exoModels.setLoadControl(loadControl);
        exoModels.setPlayer(player);
        exoModels.setDataSourceFactory(dataSourceFactory);
        exoModels.setExtractorsFactory(extractorsFactory);
        exoModels.setMainHandler(mainHandler);
        exoModels.setPlayerItem(playeditem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        exoStop();
    }

    @Override
    public void onBackPressed() {
        exoStop();
        super.onBackPressed();
    }

    /**
     * Stops playback and clears the preparing and playing flags on every row, then redraws so no
     * row still shows itself as active; any exception is swallowed.
     */
    private void exoStop() {
        try {
            player.setPlayWhenReady(false);
            player.stop();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setPreparing(false);
                    list.get(i).setPlaying(false);
                }
            }
            mRingtonesAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    /**
     * Requests the first page of this category ordered by title ascending. A count of "0" or an
     * unsuccessful HTTP answer shows the no-data GIF; a network failure shows the error view with
     * a retry button.
     */
    private void CallCategories() {
        RingtoneFilter filter = new RingtoneFilter();
        filter.setFilterOrder("ASC");
        filter.setCategoryId(caty_id);
        filter.setFilterName("title");
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        call = apiInterface.getRingtonesByCategoryAsc(filter);
        call.enqueue(new Callback<Ringtonepagination>() {
            @Override
            public void onResponse(Call<Ringtonepagination> call, Response<Ringtonepagination> response) {
                if (response.isSuccessful()) {
                    loading_view.setVisibility(View.GONE);
                    error_view.setVisibility(View.GONE);
                    ringtonepagination = response.body();
                    if (ringtonepagination != null) {
                        if (ringtonepagination.total_ringtones_count.equalsIgnoreCase("0")) {
                            mRingtoneList.setVisibility(View.GONE);
                            no_data_view.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .asGif()
                                    .load(R.raw.nodata)
                                    .into(imageView);

                        } else {
                            // The list object is swapped for the page data here, so ads or rows
                            // held before this reply are dropped from the adapter.
                            list = ringtonepagination.ringtones.data;
                            total = ringtonepagination.ringtones.total;
                            lastpage = ringtonepagination.ringtones.lastPage;
                            // nextPage is the URL that the next load-more requests; it is
                            // overwritten by each later page reply.
                            nextPage = ringtonepagination.ringtones.nextPageUrl;
                            mRingtonesAdapter.setData(list);
                            // The adapter is attached only here, so before a successful non-empty
                            // first page the list has no adapter.
                            mRingtoneList.setAdapter(mRingtonesAdapter);
                            mRingtonesAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    mRingtoneList.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .asGif()
                            .load(R.raw.nodata)
                            .into(imageView);
                }
            }


            @Override
            public void onFailure(Call<Ringtonepagination> call, Throwable t) {
                Log.d("RESPONSE", call.request() + t.getLocalizedMessage());
                loading_view.setVisibility(View.GONE);
                error_view.setVisibility(View.VISIBLE);
                retryButton = findViewById(R.id.error_refresh);
                // The retry button goes to onClick, which checks the connection before repeating
                // this request.
                retryButton.setOnClickListener(CategoryWise_Ringtones.this);
                Toast.makeText(CategoryWise_Ringtones.this, R.string.something_wrong, Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Opens the player screen with the full row list and the tapped position. Because addcount % 5
     * == 1 holds on clicks 1, 6, 11 and so on, those clicks first show a loaded interstitial and
     * open the player only once it closes.
     */
    @Override
    public void setOnItemClikListner(List<DataItem> list, int pos, ImageView play_btn) {

        addcount++;
        if (addcount % 5 == 1) {
            // If no interstitial is ready, the click proceeds as an ordinary one and the next ad
            // chance waits another five clicks.
            if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // wait is read when the ad closes, not when the row was tapped, so a page
                        // load that began meanwhile still blocks opening.
                        if (!wait) {
                            // The list goes through the Intent as Serializable, so its runtime
                            // type must be serializable.
                            startActivity(new Intent(CategoryWise_Ringtones.this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) list).putExtra(Constant.SELECTED_POSITION, pos));
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                if (!wait) {
                    startActivity(new Intent(CategoryWise_Ringtones.this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) list).putExtra(Constant.SELECTED_POSITION, pos));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!wait) {
                startActivity(new Intent(CategoryWise_Ringtones.this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) list).putExtra(Constant.SELECTED_POSITION, pos));
            } else {
                Toast.makeText(getApplicationContext(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setOnLockClickListner(List<DataItem> mDataItemList, int pos) {
        // Passes this activity as the reward callback, so a successful unlock comes back through
        // onAdrewardSuccess with the same position.
        UnlockDialogs.display(getSupportFragmentManager(), mDataItemList, pos, false, this);
    }


    @Override
    public void OnScrollLoadMore() {
        // Loads more only while fewer ringtones are held than the server total; native ad rows are
        // not counted. For example, with total 50 this runs up to 49 ringtones.
        if (list.size() - adRows <= total - 1) {
            //add loading progress view
            list.add(null);
            // Posting the placeholder notice to the list's queue keeps the adapter from being
            // notified in the middle of the scroll callback that triggered load-more.
            mRingtoneList.post(new Runnable() {
                @Override
                public void run() {
                    wait = true;
                    mRingtonesAdapter.notifyItemInserted(list.size() - 1);
                }
            });
            Handler handler = new Handler();
            // After the three-second delay the placeholder, still the last row, is removed, and
            // list.size() is then its former index.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //remove progress view
                    list.remove(list.size() - 1);
                    mRingtonesAdapter.notifyItemRemoved(list.size());
                    //load data
                    callRemingService(lastpage, nextPage);
                }
            }, 3000);

        } else {
            Toast.makeText(getApplicationContext(), "Load data complete", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the page at nextUrl with the same category, order and field as the first page; the
     * last argument is not read.
     */
    private void callRemingService(int last, String nextUrl) {

        RingtoneFilter filter = new RingtoneFilter();
        filter.setFilterOrder("ASC");
        filter.setCategoryId(caty_id);
        filter.setFilterName("title");
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        call = apiInterface.getCategoryRingtonesPerpage(String.valueOf(nextUrl), filter);
        call.enqueue(new Callback<Ringtonepagination>() {
            @Override
            public void onResponse(Call<Ringtonepagination> call, Response<Ringtonepagination> response) {
                Log.d("RESPONSE", "" + response.isSuccessful());
                // Clearing wait and calling setLoaded, whatever the answer, lets item clicks open
                // the player again and lets the adapter fire the next load-more.
                wait = false;
                mRingtonesAdapter.setLoaded();
                if (response.isSuccessful()) {
                    ringtonepagination = response.body();
                    if (ringtonepagination != null) {
                        // Taken before addAll, so with 24 rows held the next ad batch starts at
                        // index 24, the first new ringtone.
                        AD_START_POS = list.size();
                        newlist = ringtonepagination.ringtones.data;
                        nextPage = ringtonepagination.ringtones.nextPageUrl;
                        // New rows are only appended; total and lastpage keep their first-page
                        // values.
                        list.addAll(newlist);
                        mRingtonesAdapter.notifyDataSetChanged();
                        if (!is_purchased) {
                            loadNativeAds();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_data_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onFailure(Call<Ringtonepagination> call, Throwable t) {
                Log.d("RESPONSE", call.request() + t.getLocalizedMessage());
                wait = false;
                mRingtonesAdapter.setLoaded();
                Toast.makeText(CategoryWise_Ringtones.this, R.string.something_wrong, Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Retry path from the error view: the dialog reports the connection state, and only an
        // active connection repeats the first page request.
        NoInternetDialog.Builder builder = new NoInternetDialog.Builder(this);

        builder.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void hasActiveConnection(boolean hasActiveConnection) {
                if (hasActiveConnection) {
                    CallCategories();


                } else {
                    error_view.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.build();
    }

    @Override
    public void onAdrewardSuccess(int position) {
        // Plays the item given by position once its rewarded unlock succeeds.
        mRingtonesAdapter.playsong(position);

    }

}
