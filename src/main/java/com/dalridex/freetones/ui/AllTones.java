/*
 * Shows a paged list of ringtones handed over in the launching Intent, plays previews through one
 * ExoPlayer, and fetches further pages as the user scrolls. onCreate reads the first page and its
 * counts from the Intent, builds the player, stores its parts in an ExoPlyerModels handed to
 * RingtonesAdapter, then fills the list. Scrolling calls OnScrollLoadMore, which shows a progress
 * row, waits, then requests nextPage; a non-null page is appended to the same list, and for
 * non-purchasers a batch of native ads is then spliced in as extra rows. The wait flag, set while
 * a page loads, keeps taps from opening RingtoneActivity.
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

import androidx.annotation.NonNull;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's item-click and load-more callback and as the reward callback given to
 * UnlockDialogs.
 */
public class AllTones extends AppCompatActivity implements RingtoneItemClick, OnLoadMoreListner,RewardAdSuccess {

    private RecyclerView mRingtoneList;
    /**
     * Changed in place after setData, each change followed by an adapter notify call; besides
     * tones it can hold a null progress row and native ad rows of view type 4.
     */
    private List<DataItem> list;
    private RingtonesAdapter mRingtonesAdapter;
    private boolean is_purchased;
    private ExoPlyerModels exoModels;
    private DefaultTrackSelector trackSelector;
    private AdaptiveTrackSelection.Factory trackSelectionFactory;
    private DefaultBandwidthMeter bandwidthMeter;
    private DefaultRenderersFactory renderersFactory;
    private DefaultLoadControl loadControl;
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private Handler mainHandler;
    private Integer playeditem = -1;
    private SharedPreferences sharedPreferences;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Number of native ads asked for by each loadAds call.
     */
    int NUMBER_OF_ADS = 3;
    /**
     * Index of a batch's first ad row: 2 for the first page, then moved to the old list's end
     * before each new page is appended, so that batch's ads land among the new rows.
     */
    int AD_START_POS = 2;
    /**
     * Native ad rows inserted into list so far.
     */
    private int adRows = 0;
    private AdLoader adLoader;
    /**
     * Server-side ringtone count from the Intent, the bound OnScrollLoadMore checks against.
     */
    private int total;
    private int lastPage;
    /**
     * URL of the next page; overwritten by the Intent extra in onCreate and by each page's
     * nextPageUrl.
     */
    private String nextPage = " ";
    private ConstraintLayout no_data_view;
    private ImageView no_data_imageView;
    private Bundle bundle;
    private Parcelable listState = null;
    private Call<Ringtonepagination> call;
    APIInterface apiInterface;
    private Ringtonepagination ringtonepagination;
    private List<DataItem> newlist;
    /**
     * True from the progress row's insertion until the page request answers or fails; while true,
     * item taps only show a toast.
     */
    private boolean wait = false;
    private AdView mAdView;
    private FrameLayout adContainerView;
    /**
     * Counts item taps; an interstitial is tried on the 1st, 6th, 11th tap and so on.
     */
    private int addcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        InterstitialUtils.getSharedInstance().init(AllTones.this);
        // Kept so onDestroy can drop the saved list-state key.
        this.bundle = savedInstanceState;

        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        // Decides whether banner, native and interstitial gating apply; without a stored value the
        // user counts as not purchased.
        is_purchased = sharedPreferences.getBoolean("isPurchased", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        no_data_view = findViewById(R.id.no_data_available_view);
        no_data_imageView = findViewById(R.id.no_data_available);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        exoModels = new ExoPlyerModels();
        // When the extra is absent neither branch runs, so no player, adapter or no-data view is
        // set up.
        list = (List<DataItem>) getIntent().getSerializableExtra(Constant.ALL_TONES_LIST);
        if (list != null) {
            if (list.size() > 0) {
                no_data_view.setVisibility(View.GONE);
                total = getIntent().getIntExtra("Total_count", 0);
                lastPage = getIntent().getIntExtra("lastPage", 0);
                nextPage = getIntent().getStringExtra("nextPage");
                // Must run before initView, because the adapter receives exoModels already filled
                // with the player parts.
                initExoPlayer();
                initView();
                if (savedInstanceState != null) {
                    savedInstanceState.putParcelable(Constant.LIST_STATE_KEY, mRingtoneList.getLayoutManager().onSaveInstanceState());
                }
            } else {
                no_data_view.setVisibility(View.VISIBLE);
                Glide.with(this).asGif().load(R.raw.nodata).into(no_data_imageView);
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Applied in onResume, which runs after this, once mRingtoneList exists.
        listState = savedInstanceState.getParcelable(Constant.LIST_STATE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            if (mRingtoneList != null) {
                mRingtoneList.getLayoutManager().onRestoreInstanceState(listState);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only when the list arrived non-empty.
        if (player != null) {
            player.release();
        }
        if (bundle != null) {
            bundle.remove(Constant.LIST_STATE_KEY);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initExoPlayer() {
        renderersFactory = new DefaultRenderersFactory(this);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        // The same track selector, load control and bandwidth meter are also stored in exoModels,
        // so the adapter works with these exact instances.
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        // The second argument is the user-agent string sent with media requests.
        dataSourceFactory = new DefaultDataSourceFactory(this, "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();
        // Created on the main thread in onCreate, so it posts to the main looper.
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

    private void initView() {
        mRingtoneList = findViewById(R.id.ringtone_list);
        mRingtoneList.setHasFixedSize(true);
        mRingtoneList.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed twice, once for item clicks and once for load-more.
        mRingtonesAdapter = new RingtonesAdapter(AllTones.this, mRingtoneList, this, this, exoModels);
        mRingtonesAdapter.setData(list);
        mRingtoneList.setAdapter(mRingtonesAdapter);
        mRingtonesAdapter.notifyDataSetChanged();
        // Ads are loaded only for non-purchasers; this first batch starts at AD_START_POS 2.
        if (!is_purchased) {
            loadNativeAds();
            loadBanner();
        }
    }

    private void loadBanner() {
        adContainerView=findViewById(R.id.ad_view_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainerView.addView(mAdView);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp; for example 1080 px at density 2.625 gives 411.43, cast down to
        // 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void setOnItemClikListner(List<DataItem> mDataItemList, int position, ImageView mImageView) {
        addcount++;
        // Only taps where the count leaves remainder 1 try an ad: the 5th tap gives 0 and opens
        // directly, the 6th gives 1.
        if ((addcount%5)==1) {
            // With no interstitial ready, the tone opens at once and the counter still moves on,
            // so the next ad try comes five taps later.
            if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // The wait flag is read only once the ad closes, so a page load started
                        // during the ad still blocks opening.
                        if (!wait) {
                            startActivity(new Intent(AllTones.this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList).putExtra(Constant.SELECTED_POSITION, position));
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } else {
                if (!wait) {
                    startActivity(new Intent(this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList).putExtra(Constant.SELECTED_POSITION, position));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
                }

            }
        }else {
            if (!wait) {
                startActivity(new Intent(this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList).putExtra(Constant.SELECTED_POSITION, position));
            } else {
                Toast.makeText(getApplicationContext(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void setOnLockClickListner(List<DataItem> mDataItemList, int position) {
        // This activity is the reward callback; a successful reward returns through
        // onAdrewardSuccess with the same position.
        UnlockDialogs.display(getSupportFragmentManager(), mDataItemList, position, false,this);
    }

    @Override
    public void OnScrollLoadMore() {
        // More pages are requested only while the list holds fewer ringtones than the server total;
        // native ad rows are not counted.
        if (list.size() - adRows <= total - 1) {
            // The null entry is the progress row's placeholder and is taken out again before the
            // request goes out.
            list.add(null);
            // Posting moves the insert notice out of the scroll callback that called this method,
            // where RecyclerView refuses adapter changes.
            mRingtoneList.post(new Runnable() {
                @Override
                public void run() {
                    wait = true;
                    mRingtonesAdapter.notifyItemInserted(list.size() - 1);
                }
            });
            //Loading more Data
            final Handler handler = new Handler();
            // A fixed 3 second delay precedes the request; wait stays true through it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //remove progress item
                    list.remove(list.size() - 1);
                    // After the removal, list.size() equals the placeholder's old index.
                    mRingtonesAdapter.notifyItemRemoved(list.size());
                    // The request itself targets the nextPage URL.
                    callRemingService(lastPage);
                }
            }, 3000);
        } else {
            Toast.makeText(getApplicationContext(), "Load data complete", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops previews whenever the screen leaves the foreground, not only on back.
        exoStop();
    }

    @Override
    public void onBackPressed() {
        exoStop();
        super.onBackPressed();
    }



    private void exoStop() {
        // When the screen opened without tones, player and adapter are null and the resulting
        // exception is caught and ignored.
        try {
            player.setPlayWhenReady(false);
            player.stop();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Clears each row's preparing and playing flags so the redraw shows no row as
                    // active.
                    list.get(i).setPreparing(false);
                    list.get(i).setPlaying(false);
                }
            }
            mRingtonesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void callRemingService(int page) {
        RingtoneFilter mRingtoneFilter = new RingtoneFilter();
        mRingtoneFilter.setFilterOrder("ASC");
        mRingtoneFilter.setFilterName("updated_at");
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // Requests the page at the nextPage URL, ordered ascending by updated_at.
        call = apiInterface.getRingtonesPerpageWise(nextPage, mRingtoneFilter);
        call.enqueue(new Callback<Ringtonepagination>() {
            @Override
            public void onResponse(Call<Ringtonepagination> call, Response<Ringtonepagination> response) {
                Log.d("RESPONSE", "" + response.isSuccessful());
                // Cleared whatever the answer, so taps open tones again and the next scroll asks
                // for the page again.
                wait = false;
                mRingtonesAdapter.setLoaded();
                if (response.isSuccessful()) {
                    ringtonepagination = response.body();
                    if (ringtonepagination != null) {
                        // Taken before addAll, so this batch's ads begin at the first new row; for
                        // example 20 tones plus 3 ads is 23 rows, so the new ads start at index
                        // 23.
                        AD_START_POS = list.size();
                        newlist = ringtonepagination.ringtones.data;
                        nextPage = ringtonepagination.ringtones.nextPageUrl;
                        list.addAll(newlist);
                        DataItem mDataItem = new DataItem();
                        mDataItem.setViewType(0);
                        mRingtonesAdapter.notifyDataSetChanged();
                        if (!is_purchased) {
                            // A fresh ad batch follows each appended page; its rows are inserted
                            // only once all of its ads have arrived.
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
                Toast.makeText(AllTones.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }
        try {
            // Spacing is the whole list's size divided by the ad count, plus one; with 20 rows and
            // 3 ads the offset is 7 and ads go to 2, 9 and 16. Because the whole list is counted,
            // later batches spread wider, so an index can pass the end of the list; add then
            // throws, the batch's remaining ads are skipped, and the catch redraws all rows.
            int offset = (list.size() /
                    mNativeAds.size()) + 1;
            int index = AD_START_POS;
            for (UnifiedNativeAd ad : mNativeAds) {
                DataItem mDataItem = new DataItem();
                mDataItem.setNativead(ad);
                mDataItem.setViewType(4);
                list.add(index, mDataItem);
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
        AdLoader.Builder builder = new AdLoader.Builder(this,
                "YOUR_NATIVE_AD_UNIT_ID");
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // isLoading turns false only when the whole request is done, so insertion
                        // runs once per batch, after the last ad.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!adLoader.isLoading()) {
                }
            }
        }).build();
        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    @Override
    public void onAdrewardSuccess(int position) {
        // Plays the tone at the position the unlock dialog reported after the reward.
        mRingtonesAdapter.playsong(position);
    }
}
