/*
 * Shows the ringtones of one fixed category as a paged list sorted by title, with a music player
 * and ads woven into it. onCreateView builds a player and hands its parts to the adapter through
 * an ExoPlyerModels holder. It then starts the first page request and sets up the list, plus
 * native and banner ads when the isPurchased flag is off. The first answer fills the list;
 * reaching the end calls OnScrollLoadMore, which shows a loading row, fetches the page at nextPage
 * three seconds later, appends it and splices in a fresh batch of native ads. Item clicks open
 * RingtoneActivity with the list, sometimes after an interstitial; playback stops in onPause and
 * the player goes with the view.
 */
package com.dalridex.freetones.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.dalridex.freetones.ui.RingtoneActivity;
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
 * Acts as its own adapter listener for item and lock clicks and for reaching the end, as the retry
 * button's click handler, and as the reward callback the unlock dialog reports back to.
 */
public class Relaxtones extends Fragment implements RingtoneItemClick, OnLoadMoreListner, View.OnClickListener, RewardAdSuccess {
   /**
    * Set to "9" in onCreateView and sent as the category id in both the first-page and next-page
    * requests.
    */
   private String caty_id;
    RecyclerView mRingtoneList, mcategories_ringtoneslist;
    RingtonesAdapter mRingtonesAdapter;
    ConstraintLayout error_view, no_data_view, loading_view;
    APIInterface apiInterface;

    ImageView imageView;
    MaterialButton retryButton;

    /**
     * list is handed to the adapter by setData once the first answer comes; later pages, ad rows
     * and the null loading row are added to this same object and announced through notify calls.
     * newlist only holds the last page fetched.
     */
    private List<DataItem> list = new ArrayList<>(), newlist = new ArrayList<>();
    private Call<Ringtonepagination> call;

    DefaultRenderersFactory renderersFactory;
    DefaultBandwidthMeter bandwidthMeter;
    DefaultLoadControl loadControl;
    DefaultTrackSelector trackSelector;
    AdaptiveTrackSelection.Factory trackSelectionFactory;
    SimpleExoPlayer player;
    DefaultDataSourceFactory dataSourceFactory;
    DefaultExtractorsFactory extractorsFactory;
    Handler mainHandler;
    ExoPlyerModels exoModels;
    /**
     * Starts at -1 and is passed on once to the player holder in initExoPlayer.
     */
    Integer playeditem = -1;
    Bundle bundle;

    /**
     * lastpage, nextPage and total come from the first answer; only nextPage is updated by each
     * later page, and total bounds how far OnScrollLoadMore keeps asking.
     */
    private int lastpage;
    private String nextPage;
    private Ringtonepagination ringtonepagination;
    private int total;
    private SharedPreferences sharedPreferences;

    /**
     * Read once in onCreateView from the "mypref" preferences; when true, no native ads or banner
     * are loaded.
     */
    private boolean is_purchased;
    private View view;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    AdLoader adLoader;
    /**
     * NUMBER_OF_ADS is how many native ads each batch requests. AD_START_POS is the index of a
     * batch's first ad: 2 for the first batch, then the list size just before each new page is
     * appended.
     */
    int NUMBER_OF_ADS = 4;
    int AD_START_POS = 2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Filled in onViewStateRestored and applied to the layout manager in onResume.
     */
    private Parcelable listState = null;
    /**
     * True from the moment a next page is requested until its answer comes. While it is set, item clicks
     * show a toast instead of opening the player screen.
     */
    private boolean wait = false;
    /**
     * Counts every item click; setOnItemClikListner uses it to space out interstitials.
     */
    private int addcount = 0;
    private AdView mAdView;
    private FrameLayout adContainerView;

    public Relaxtones() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Relaxtones.
     */
    public static Relaxtones newInstance(String param1, String param2) {
        Relaxtones fragment = new Relaxtones();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_relaxtones, container, false);
        // Prepares the shared interstitial helper that item clicks later ask to show an ad.
        InterstitialUtils.getSharedInstance().init(requireActivity());
        // Kept so that onDestroy can remove the list-state key from this same bundle.
        bundle = savedInstanceState;
        sharedPreferences = requireActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        is_purchased = sharedPreferences.getBoolean("isPurchased", false);

        caty_id = "9";
        error_view = view.findViewById(R.id.error_view);
        no_data_view = view.findViewById(R.id.no_data_available_view);
        loading_view = view.findViewById(R.id.cat_loadingview);
        imageView = view.findViewById(R.id.no_data_available);

        // The holder must exist before initExoPlayer fills it and before initView passes it to the
        // adapter. initView also runs before any request callback can arrive, so the adapter is
        // ready when the first answer lands.
        exoModels = new ExoPlyerModels();
        initExoPlayer();
        CallCategories();
        initView();

        // Writes the layout manager state of the freshly built list into the incoming bundle under
        // LIST_STATE_KEY.
        if (savedInstanceState != null) {
            if (mRingtoneList != null) {
                savedInstanceState.putParcelable(Constant.LIST_STATE_KEY, mRingtoneList.getLayoutManager().onSaveInstanceState());
            }
        }

        return view;
    }

    private void initView() {
        mRingtoneList = view.findViewById(R.id.latest_tone_list);
        // The list is not given its adapter here; the first successful answer attaches it.
        mRingtoneList.setHasFixedSize(true);
        mRingtoneList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        mRingtonesAdapter = new RingtonesAdapter(requireActivity(), mRingtoneList, this, this, exoModels);

        // Native ads are requested before any ringtones have arrived, so the first batch may be
        // spliced into an empty or short list.
        if (!is_purchased) {
            if (isAdded()) {
                loadNativeAds();
            }
            loadBanner();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view builds its own player in onCreateView, so it goes with the view.
        player.release();
    }

    public void onDestroy() {
        super.onDestroy();

        if (bundle != null) {
            bundle.remove(Constant.LIST_STATE_KEY);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The saved position is only remembered here; it is applied in onResume once the list
        // exists.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(Constant.LIST_STATE_KEY);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listState != null) {
            if (mRingtoneList != null) {
                // requireNonNull throws if the list has no layout manager; initView always sets
                // one before this can run.
                Objects.requireNonNull(mRingtoneList.getLayoutManager()).onRestoreInstanceState(listState);
            }
        }
    }

    private void loadNativeAds() {
        // Each batch holds only its own ads: the earlier ones are already in the list.
        mNativeAds.clear();
        adLoader = new AdLoader.Builder(requireActivity(), "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    mNativeAds.add(unifiedNativeAd);
                    // The batch is spliced in only once the loader reports it is no longer
                    // loading, so the ads of one batch go in together.
                    if (!adLoader.isLoading()) {
                        insertAdsInMenuItems();
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoader.isLoading();
                    }
                }).build();

        // Asks for up to NUMBER_OF_ADS ads in one request.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);

    }

    /**
     * Ads are spread through the list from AD_START_POS, one every offset rows, with the spacing
     * taken from the whole list size.
     */
    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }

        try {
            // Example: 20 tone rows and 4 ads give offset 20 / 4 + 1 = 6, so ads go in at 2, 8, 14
            // and 20. Each earlier insert shifts the rows, leaving five tones between ads.
            int offset = (list.size() / mNativeAds.size()) + 1;
            int index = AD_START_POS;

            for (UnifiedNativeAd ad : mNativeAds) {

                DataItem adItem = new DataItem();
                adItem.setNativead(ad);
                // An ad row carries the native ad and view type 4; OnScrollLoadMore tells ad rows
                // apart by their non-null native ad.
                adItem.setViewType(4);
                list.add(index, adItem);
                mRingtonesAdapter.notifyItemInserted(index);
                index += offset;
            }
        } catch (Exception e) {
            mRingtonesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one player with its factories and stores them all in the holder, so the adapter plays
     * through this same instance.
     */
    private void initExoPlayer() {
        renderersFactory = new DefaultRenderersFactory(requireActivity());
        bandwidthMeter = new DefaultBandwidthMeter.Builder(requireActivity()).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(requireActivity(), trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(requireActivity(), renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        dataSourceFactory = new DefaultDataSourceFactory(requireActivity(), "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();
        // A Handler built without a looper binds to the current thread's looper, here the main
        // thread.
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
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any tone that is playing.
        exoStop();
    }

    private void exoStop() {
        try {
            player.setPlayWhenReady(false);
            player.stop();
            // Clearing the preparing and playing flags lets every row drop its playing state when
            // the list redraws.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setPreparing(false);
                    list.get(i).setPlaying(false);
                }
            }
            mRingtonesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Requests the first page of this category, sorted by title in ascending order.
     */
    private void CallCategories() {
        RingtoneFilter ringtoneFilter = new RingtoneFilter();
        ringtoneFilter.setFilterOrder("ASC");
        ringtoneFilter.setCategoryId(caty_id);
        ringtoneFilter.setFilterName("title");

        apiInterface = ApiClient.getClient().create(APIInterface.class);

        // Kept in a field; each new request replaces it.
        call = apiInterface.getRingtonesByCategoryAsc(ringtoneFilter);
        call.enqueue(new Callback<Ringtonepagination>() {
            @Override
            public void onResponse(Call<Ringtonepagination> call, Response<Ringtonepagination> response) {
                // An answer that comes after the user left has no screen to show in.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    loading_view.setVisibility(View.GONE);
                    error_view.setVisibility(View.GONE);
                    ringtonepagination = response.body();

                    if (ringtonepagination != null) {
                        // The total count arrives as text; a count of "0" shows the animated
                        // no-data view instead of the list.
                        if (ringtonepagination.total_ringtones_count.equalsIgnoreCase("0")) {
                            mRingtoneList.setVisibility(View.GONE);
                            no_data_view.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            Glide.with(requireActivity())
                                    .asGif().load(R.raw.nodata).into(imageView);
                        } else {
                            // The answer's data list becomes the list itself, so any ad rows
                            // spliced into the old list before this are no longer shown.
                            list = ringtonepagination.ringtones.data;
                            total = ringtonepagination.ringtones.total;
                            lastpage = ringtonepagination.ringtones.lastPage;
                            nextPage = ringtonepagination.ringtones.nextPageUrl;
                            mRingtonesAdapter.setData(list);
                            mRingtoneList.setAdapter(mRingtonesAdapter);
                            mRingtonesAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-success HTTP answer is shown the same way as an empty category.
                    mRingtoneList.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(requireActivity())
                            .asGif().load(R.raw.nodata).into(imageView);

                }
            }

            @Override
            public void onFailure(Call<Ringtonepagination> call, Throwable t) {
                // Logged before the isAdded check, so failures are recorded even after the user
                // left.
                Log.d("RESPONSE", call.request() + t.getLocalizedMessage());
                if (!isAdded()) return;

                loading_view.setVisibility(View.GONE);
                error_view.setVisibility(View.VISIBLE);
                // The retry button is bound only after a failure; its click goes to onClick.
                retryButton = view.findViewById(R.id.error_refresh);
                retryButton.setOnClickListener(Relaxtones.this);
                Toast.makeText(requireActivity(), R.string.something_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setOnItemClikListner(List<DataItem> mDataItemList, int position, ImageView imageView) {
        addcount++;
        // Show an interstitial on the first click and every fifth click after it
        if (addcount % 5 == 1) {
            // When no interstitial is loaded the click goes straight on, yet it still counts, so
            // the next chance comes five clicks later.
            if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {
                InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // wait is checked when the ad closes, not at click time, so a page request
                        // started meanwhile still blocks opening the player screen.
                        if (!wait) {
                            startActivity(new Intent(requireActivity(), RingtoneActivity.class)
                                    .putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList)
                                    .putExtra(Constant.SELECTED_POSITION, position));
                        } else {
                            Toast.makeText(requireActivity(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else {
                if (!wait) {
                    startActivity(new Intent(requireActivity(), RingtoneActivity.class)
                            .putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList)
                            .putExtra(Constant.SELECTED_POSITION, position));
                } else {
                    Toast.makeText(requireActivity(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!wait) {
                startActivity(new Intent(requireActivity(), RingtoneActivity.class)
                        .putExtra(Constant.RINGTONE_LIST, (Serializable) mDataItemList)
                        .putExtra(Constant.SELECTED_POSITION, position));
            } else {
                Toast.makeText(requireActivity(), "Please Wait While Loading", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setOnLockClickListner(List<DataItem> mDataItemList, int position) {
        // Passes this fragment as the reward callback, so a granted reward comes back through
        // onAdrewardSuccess.
        UnlockDialogs.display(requireActivity().getSupportFragmentManager(), mDataItemList, position, false, this);
    }


    @Override
    public void OnScrollLoadMore() {
        // More pages are requested only while the count of tone rows (ad rows and the paging
        // placeholder left out) is below the reported total.
        int tones = 0;
        for (DataItem item : list) if (item != null && item.getNativead() == null) tones++;
        // Loads while tones < total. Example: total 45 with 40 tones loaded asks for more; at 45
        // the "Load data complete" toast shows instead.
        if ((tones <= total - 1)) {

            // A null row acts as the loading placeholder at the end of the list.
            list.add(null);
            Runnable loadData = new Runnable() {
                @Override
                public void run() {
                    wait = true;
                    mRingtonesAdapter.notifyItemInserted(list.size() - 1);
                }
            };
            // Posting runs the insert notice, and sets wait, on a later pass of the main thread
            // rather than inside the call that triggered loading.
            mRingtoneList.post(loadData);

            Handler handler = new Handler();
            // After three seconds the placeholder is taken off the end and the next page
            // requested. This assumes the null is still the last row.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    list.remove(list.size() - 1);
                    // After the removal the size equals the placeholder's old index, so it is the
                    // position to announce.
                    mRingtonesAdapter.notifyItemRemoved(list.size());
                    callRemingService(lastpage, nextPage);
                }
            }, 3000);
        } else {
            Toast.makeText(requireActivity(), "Load data complete", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the page at nextPageurl with the same category, order and sort field as the first
     * request.
     */
    private void callRemingService(int lastpage, String nextPageurl) {
        RingtoneFilter ringtoneFilter = new RingtoneFilter();
        ringtoneFilter.setFilterOrder("ASC");
        ringtoneFilter.setCategoryId(caty_id);
        ringtoneFilter.setFilterName("title");

        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // A null nextPage is sent as the text "null", since String.valueOf turns a null object
        // into that word.
        call = apiInterface.getCategoryRingtonesPerpage(String.valueOf(nextPageurl), ringtoneFilter);
        call.enqueue(new Callback<Ringtonepagination>() {
            @Override
            public void onResponse(Call<Ringtonepagination> call, Response<Ringtonepagination> response) {
                Log.d("RESPONSE", response.isSuccessful() + "");
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    ringtonepagination = response.body();
                    if (ringtonepagination != null) {
                        // Taken before the append, so the next ad batch starts at the first row of
                        // the new page.
                        AD_START_POS = list.size();
                        newlist = ringtonepagination.ringtones.data;
                        nextPage = ringtonepagination.ringtones.nextPageUrl;
                        list.addAll(newlist);
                        mRingtonesAdapter.notifyDataSetChanged();
                        // Clearing wait lets clicks open the player again; setLoaded tells the
                        // adapter this load is over.
                        wait = false;
                        mRingtonesAdapter.setLoaded();

                        // Each new page gets its own fresh batch of native ads.
                        if (!is_purchased) {
                            if (isAdded()) {
                                loadNativeAds();
                            }
                        }
                    } else {
                        // An empty body and a failed status both end the load the same way as a
                        // success, so a later scroll can try again.
                        wait = false;
                        mRingtonesAdapter.setLoaded();
                        Toast.makeText(requireActivity(), R.string.no_data_available, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    wait = false;
                    mRingtonesAdapter.setLoaded();
                }
            }

            @Override
            public void onFailure(Call<Ringtonepagination> call, Throwable t) {
                Log.d("RESPONSE", call.request() + t.getLocalizedMessage());
                if (!isAdded()) return;

                // The page is not in: clicks work again, and the next scroll to the end asks anew.
                wait = false;
                mRingtonesAdapter.setLoaded();
                Toast.makeText(requireActivity(), R.string.something_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Handles the retry button: the no-internet dialog checks the connection and reports back
     * through the callback.
     */
    @Override
    public void onClick(View view) {
        NoInternetDialog.Builder builder = new NoInternetDialog.Builder(requireActivity());
        builder.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void hasActiveConnection(boolean hasActiveConnection) {
                if (hasActiveConnection) {
                    // With a connection the first page is requested again from scratch.
                    CallCategories();
                } else {
                   error_view.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.build();
    }

    /**
     * A granted reward from the unlock dialog starts playing the tone at that position.
     */
    @Override
    public void onAdrewardSuccess(int position) {
        mRingtonesAdapter.playsong(position);
    }

    /**
     * Puts an anchored adaptive banner, sized to the screen width, into the ad container.
     */
    private void loadBanner() {
        adContainerView =view.findViewById(R.id.ad_view_container);

        mAdView = new AdView(requireActivity());
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        adContainerView.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The size is set before loadAd, which needs it to request a banner.
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

                    /**
                     * Converts the screen width from pixels to dp. Example: 1080 px at density
                     * 2.75 gives 392.7, truncated to 392, which sizes the banner for the current
                     * orientation.
                     */
                    private AdSize getAdSize() {
                        Display display = requireActivity().getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);

                        float widthPixels = outMetrics.widthPixels;
                        float density = outMetrics.density;

                        int adWidth = (int) (widthPixels / density);

                        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth);
                    }
}
