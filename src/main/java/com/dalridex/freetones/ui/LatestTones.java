/*
 * Shows a full-screen list of ringtones passed in through the launching intent, plays previews
 * through one ExoPlayer, and mixes in ads for users who have not bought the upgrade. onCreate
 * reads the purchase flag and builds the player objects into exoModels. It then hands that holder
 * to LatestTonesAdapter, and exoStop later stops the same player and resets the item flags on
 * pause and back. Native ads are requested in one batch and, once the loader stops loading, are
 * spliced into the same list the adapter shows. Taps open RingtoneActivity, with an interstitial
 * tried on the first tap and every fifth after it; locked items open an unlock dialog whose reward
 * callback asks the adapter to play the item.
 */
package com.dalridex.freetones.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.dalridex.freetones.adapters.LatestTonesAdapter;
import com.dalridex.freetones.constants.Constant;
import com.dalridex.freetones.interfaces.OnLoadMoreListner;
import com.dalridex.freetones.interfaces.RewardAdSuccess;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.ui.alldialogs.UnlockDialogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class  LatestTones extends AppCompatActivity implements RingtoneItemClick,OnLoadMoreListner, RewardAdSuccess {

    private List<DataItem> latestTonelist;
    private RecyclerView mLatestToneList;
    private LatestTonesAdapter mLatestToneAdaper;
    private ExoPlyerModels exoModels;
    /**
     * Counts item taps across every instance of this screen, since it is static; this class never
     * resets it, so the ad rhythm in setOnItemClikListner carries over when the screen is
     * reopened.
     */
    public static int addcount = 0;

    private SimpleExoPlayer player;
    private DefaultRenderersFactory renderersFactory;
    private DefaultTrackSelector trackSelector;
    private AdaptiveTrackSelection.Factory trackSelectionFactory;
    private DefaultBandwidthMeter bandwidthMeter;
    private DefaultLoadControl loadControl;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private Handler mainHandler;
    /**
     * Handed to exoModels as its player item each time initExoPlayer runs; this class never
     * changes it from -1.
     */
    private Integer playeditem = -1;
    private ConstraintLayout no_data_view;
    private ImageView no_data_imageView;
    /**
     * Read once in onCreate from the isPurchased key of the mypref preferences; when true, no
     * native or banner ads are loaded here, though taps still go through the interstitial count.
     */
    private boolean is_purchased;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the savedInstanceState given to onCreate, which is null on a first launch; onDestroy
     * removes the list state key from it.
     */
    private Bundle bundle;
    //Native Ads
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * How many native ads one loadAds call asks for; fewer may arrive, and insertAdsInMenuItems
     * spaces out however many did.
     */
    int NUMBER_OF_ADS = 4;
    private AdLoader adLoader;
    /**
     * List index of the first inserted native ad; with 2, the first ad row follows the first two
     * tones.
     */
    int AD_START_POS = 2;

    private FrameLayout adContainerView;

    private AdView mAdView;
    /**
     * Layout manager state read in onRestoreInstanceState and reapplied in onResume; it stays null
     * when nothing was restored.
     */
    private Parcelable listState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_tones);
        // Prepares the shared interstitial helper so setOnItemClikListner can later check whether
        // its ad has loaded and show it.
        InterstitialUtils.getSharedInstance().init(this);

        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        is_purchased = sharedPreferences.getBoolean("isPurchased", false);
        bundle = savedInstanceState;

        Toolbar toolbar =findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // Throws at once if setSupportActionBar left no action bar, rather than failing on the
        // next line.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        no_data_view = findViewById(R.id.no_data_available_view);
        no_data_imageView = findViewById(R.id.no_data_available);

        exoModels = new ExoPlyerModels();
        // exoModels has to exist before this call, because initExoPlayer stores every object it
        // builds in it.
        initExoPlayer();

        // The list arrives as a Serializable extra; when the extra is missing the value is null,
        // and then neither the list nor the no-data view is set up.
        latestTonelist = (List<DataItem>) getIntent().getSerializableExtra(Constant.LATEST_TONES_LIST);

        if(latestTonelist!=null){

            if(latestTonelist.size()>0){
                // Builds a second set of player objects, releasing the first player. This replaces
                // the player field and the objects held in exoModels before the adapter is given
                // exoModels.
                initExoPlayer();
                no_data_view.setVisibility(View.GONE);
                mLatestToneList = findViewById(R.id.latest_ringtone_fulllist);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                mLatestToneList.setLayoutManager(layoutManager);
                // The adapter shares exoModels, so any preview it starts runs on the player built
                // just above, which exoStop later stops.
                mLatestToneAdaper = new LatestTonesAdapter(this,latestTonelist,LatestTones.this, LatestTones.this,exoModels);
                mLatestToneList.setAdapter(mLatestToneAdaper);

                // Ads are requested only after the adapter exists, because inserting native ads
                // notifies it of each new row.
                if (!is_purchased){
                    loadNativeAds();
                    loadBanner();
                }

                if (bundle != null) {
                    bundle.putParcelable(Constant.LIST_STATE_KEY, Objects.requireNonNull(mLatestToneList.getLayoutManager()).onSaveInstanceState());
                }


            }else {
                // An empty list shows the animated no-data view instead, and builds neither the
                // adapter nor any ads.
                no_data_view.setVisibility(View.VISIBLE);
                Glide.with(this).asGif().load(R.raw.nodata).into(no_data_imageView);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the toolbar's up arrow is handled: it closes this screen, and the call still goes
        // on to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept for onResume, which runs after this callback and applies it to the list's layout
        // manager.
        listState = savedInstanceState.getParcelable(Constant.LIST_STATE_KEY);
    }

    /**
     * Creates a banner at runtime inside ad_view_container, gives it an adaptive size for the
     * screen width, then starts loading; the size is set before loadAd because the ad view needs
     * it to request an ad.
     */
    private void loadBanner() {

// Create a new ad view.
        adContainerView = findViewById(R.id.ad_view_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
        adContainerView.addView(mAdView);

// Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

// Get the adaptive ad size.
        AdSize adSize = getAdSize();

// Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to dp, the unit the adaptive banner size takes; for
     * example 1080 px at density 2.75 gives 392.7, cast down to 392 dp. The returned size pairs
     * that width with a height the ad library picks for the current orientation.
     */
    private AdSize getAdSize() {
        // Use the full screen width, in dp, as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;


        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Does nothing: the list only ever holds the tones that came with the intent plus native ad
     * rows, so load-more requests from the adapter are ignored.
     */
    @Override
    public void OnScrollLoadMore() {

    }
    @Override
    protected void onResume() {

        super.onResume();
        // Both checks matter: listState is null unless state was restored, and mLatestToneList is
        // only looked up in the non-empty branch of onCreate, so it is null for an empty or
        // missing list.
        if (listState != null) {
            if (mLatestToneList != null) {
                Objects.requireNonNull(mLatestToneList.getLayoutManager()).onRestoreInstanceState(listState);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player built last; the players it replaced were already released inside
        // initExoPlayer.
        player.release();
        if(bundle!=null){
            bundle.remove(Constant.LIST_STATE_KEY);
        }
    }

    /**
     * Builds a fresh player with its renderers, adaptive track selector, load control and
     * bandwidth meter, plus the data source and extractor factories, and stores all of them in
     * exoModels, so any holder of exoModels sees the new set. A previous player is released first,
     * so calling this twice leaves only one live player.
     */
    private void initExoPlayer() {

        if (player != null) {
            player.release();
        }
        renderersFactory = new DefaultRenderersFactory(this);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        dataSourceFactory = new DefaultDataSourceFactory(this,"ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();

        // Bound to the looper of the calling thread, which is the main thread here since this runs
        // from onCreate.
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
    public void setOnItemClikListner(List<DataItem> mDataItemList, final int position, ImageView adIconView) {
        // The count rises before the test, so taps 1, 6, 11 and so on give a remainder of 1 and
        // try to show an interstitial.
        addcount++;
        if (addcount % 5 == 1) {
            // When the interstitial has not loaded yet, this tap opens the ringtone screen
            // directly and the ad for this turn is skipped rather than waited for.
            if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // The ringtone screen opens only after the ad is closed.
                        startActivity(new Intent(LatestTones.this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList).putExtra(Constant.SELECTED_POSITION, position));
                    }
                });
            } else {
                startActivity(new Intent(this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList).putExtra(Constant.SELECTED_POSITION, position));

            }
        } else {
            // Every other tap opens the ringtone screen at once with the whole list and the tapped
            // position.
            startActivity(new Intent(this, RingtoneActivity.class).putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList).putExtra(Constant.SELECTED_POSITION, position));
        }



    }

    @Override
    public void setOnLockClickListner(List<DataItem> mDataItemList, int position) {

        // Passes this activity as the RewardAdSuccess, so a rewarded unlock comes back through
        // onAdrewardSuccess with the item's position.
        UnlockDialogs.display(getSupportFragmentManager(),mDataItemList,position,false, this);

    }

   @Override
    protected void onPause(){
        super.onPause();
        // Stops preview playback whenever the screen leaves the foreground, including when
        // RingtoneActivity opens on top of it.
        exoStop();
    }

    @Override
    public void onBackPressed() {
       // Stops playback before the default back handling finishes the activity.
       exoStop();
        super.onBackPressed();
    }

    /**
     * Stops the player, clears the preparing and playing flags on every list item, ad rows
     * included, then redraws the whole list so no row still shows a playing state. Any exception
     * is swallowed, which also covers an empty list where no adapter was ever created.
     */
    private void  exoStop(){
        try {
            player.setPlayWhenReady(false);
            player.stop();
            if(latestTonelist!=null){
                for(int i = 0;i<latestTonelist.size();i++){
                    latestTonelist.get(i).setPreparing(false);
                    latestTonelist.get(i).setPlaying(false);
                }
            }
            mLatestToneAdaper.notifyDataSetChanged();
        }catch (Exception e){

        }

    }



    /**
     * Spreads the loaded native ads through the tone list as view type 4 rows, starting at
     * AD_START_POS and stepping by list size divided by ad count plus one. For example 20 tones
     * and 4 ads give 20 / 4 + 1 = 6, so ads land at indexes 2, 8, 14 and 20, each counted after
     * the earlier inserts. Nothing happens when no ad loaded.
     */
    private void insertAdsInMenuItems() {

        if (mNativeAds.size() <= 0) {
            return;
        }
        try {
            int offset = (latestTonelist.size() / mNativeAds.size()) + 1;
            int index = AD_START_POS;
            for (UnifiedNativeAd ad : mNativeAds) {
                DataItem dataItem = new DataItem();
                dataItem.setNativead(ad);
                dataItem.setViewType(4);
                latestTonelist.add(index,dataItem);
                mLatestToneAdaper.notifyItemInserted(index);
                index = index + offset;
            }
        } catch (IndexOutOfBoundsException ex) {
            mLatestToneAdaper.notifyDataSetChanged();
        }
    }

    /**
     * Collects each loaded ad in mNativeAds, and both callbacks defer insertion until the whole
     * batch ends, so the spacing in insertAdsInMenuItems uses the final ad count.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID");
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A native ad loaded successfully, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        mNativeAds.add(unifiedNativeAd);
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);


    }


    @Override
    public void onAdrewardSuccess(int adPosition) {
        // Plays the item at the rewarded position through the adapter, which handles playback per
        // row.
        mLatestToneAdaper.playsong(adPosition);
    }


}
