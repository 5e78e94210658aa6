/*
 * Lists ringtone categories in a two-column staggered grid fetched through Retrofit, and shows an
 * adaptive banner ad unless the isPurchased preference is set. Loading starts from the
 * NoInternetDialog callback built in onResume, or from the retry button after a network failure.
 * For a user without a purchase, a tap on a category whose feature is Premium checks a database
 * row keyed by the category id, then either opens UnlockDialogs or opens the category directly. As
 * the dialog's reward callback, onAdrewardSuccess marks the row free, starts BroadcastService and
 * opens the category; a receiver registered while resumed redraws the grid on countdown
 * broadcasts.
 */
package com.dalridex.freetones.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dalridex.freetones.R;
import com.dalridex.freetones.adapters.CategoriesAdapter;
import com.dalridex.freetones.constants.Constant;
import com.dalridex.freetones.database.DBManager;
import com.dalridex.freetones.interfaces.CategoryItemClick;
import com.dalridex.freetones.interfaces.RewardAdSuccess;
import com.dalridex.freetones.services.BroadcastService;
import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.apis.ApiClient;
import com.dalridex.freetones.services.models.Category;
import com.dalridex.freetones.services.models.CategoryItems;
import com.dalridex.freetones.ui.CategoryWise_Ringtones;
import com.dalridex.freetones.ui.alldialogs.UnlockDialogs;
import com.dalridex.freetones.utils.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.imaginativeworld.oopsnointernet.ConnectionCallback;
import org.imaginativeworld.oopsnointernet.NoInternetDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesActivty_New extends Fragment implements View.OnClickListener, CategoryItemClick, RewardAdSuccess {

    /**
     * Bundle key under which newInstance stores the position argument.
     */
    public static final String ARG_POSITION = "position";
    private int position;
    public static int addcount = 0;
    private String tag;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set to true after a successful response and back to false after a network failure.
     */
    private boolean isCatyCalled = false;
    private static final String SHOWING_ADS_NUMBER = "show_ads_after_number_of_opens";
    /**
     * Category list from the last successful fetch, with one entry removed; onAdrewardSuccess
     * indexes it with the position the dialog hands back.
     */
    private List<CategoryItems> list;
    private APIInterface apiInterface;
    private Call<Category> call;
    private Category categories;
    private View load;
    private GridLayoutManager linearLayoutManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private RecyclerView mcategories;
    private CategoriesAdapter mCategoryAdapter;
    private View view;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private ConstraintLayout error_view, catyNoData;
    private MaterialButton retryButton;
    private ImageView no_caty_data_imageView;
    private DBManager dbManager;
    private PrefManager prefManager;
    /**
     * Starts as the clicked time from PrefManager; it is overwritten with a row's endtime when the
     * user taps a premium category that has a stored row.
     */
    private String savedTime;
    /**
     * Time of day in "hh:mm a" form, refreshed by LoadTime and written into database rows as their
     * time.
     */
    private String currentTime;
    private Date date1;
    private Date date2;
    /**
     * Absolute whole-hour difference between the saved time and the current time, computed by
     * LoadTime.
     */
    private int hours;
    private NoInternetDialog.Builder noInternetDialogBuilder;
    NoInternetDialog noInternetDialog;
    private String Ad_unit = "ca-app-pub-0000000000000000/0000000000";

    /**
     * The position goes into the arguments bundle so that it survives fragment recreation.
     */
    public static CategoriesActivty_New newInstance(int position) {
        CategoriesActivty_New fragment = new CategoriesActivty_New();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.activity_categories_home, container, false);

        // The "mypref" file is shared with UnlockDialogs; its isPurchased flag decides both
        // whether the banner loads and whether premium categories are gated.
        sharedPreferences = requireActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        dbManager = new DBManager(getActivity());
        prefManager = new PrefManager(getActivity());
        // Read before the LoadTime call below, so the first time comparison is made against the
        // stored clicked time.
        savedTime = prefManager.getClickedTime();
        if (!sharedPreferences.getBoolean("isPurchased", false))
        {
            loadBanner();
        }
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        error_view = view.findViewById(R.id.error_view);
        catyNoData = view.findViewById(R.id.no_data_available_view);
        no_caty_data_imageView = view.findViewById(R.id.no_data_available);
        mcategories = view.findViewById(R.id.categories_recyclerview);
        retryButton = view.findViewById(R.id.error_refresh);
        load = view.findViewById(R.id.shimmerAllCaty);

        // The adapter reports taps back through this fragment's setOnItemClikListner.
        mCategoryAdapter = new CategoriesAdapter(getActivity(), this);
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Items may move between the two columns to fill gaps left by uneven item heights.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        mcategories.setLayoutManager(staggeredGridLayoutManager);
        mcategories.setItemAnimator(new DefaultItemAnimator());
        // Also sets currentTime, which a tap on a premium category with no stored row writes into
        // the database.
        LoadTime();

        return view;
    }

    private void CallCategories()
    {
        // The call is kept in a field; each CallCategories run replaces it with a new request.
        call = apiInterface.getCategoryList();
        call.enqueue(new Callback<Category>() {
            @Override
            public void onResponse(@NonNull Call<Category> call, @NonNull Response<Category> response) {
                if (response.isSuccessful()) {
                    // The response can arrive after the fragment is detached, and the view and
                    // Glide calls below need it to be added, so nothing is done otherwise.
                    if (isAdded()) {
                        error_view.setVisibility(View.GONE);
                        isCatyCalled = true;
                        categories = response.body();

                        if (categories != null) {
                            // Any status other than "failed", compared without regard to case, is
                            // treated as success.
                            if (!categories.status.equalsIgnoreCase("failed")) {
                                catyNoData.setVisibility(View.GONE);
                                list = categories.data;
                                // The entry at index 2 is dropped before the list reaches the
                                // adapter, so adapter positions and the position in
                                // onAdrewardSuccess index this shortened list; for example, the
                                // fetched fourth category ends up at position 2.
                                list.remove(2);
                                mCategoryAdapter.setData(list);
                                load.setVisibility(View.GONE);
                                mcategories.setAdapter(mCategoryAdapter);
                                if (!sharedPreferences.getBoolean("isPurchased", false)) {
                                }
                            }
                            else
                                {
                                // A "failed" status replaces the shimmer with the animated no-data
                                // image.
                                load.setVisibility(View.GONE);
                                Glide.with(CategoriesActivty_New.this)
                                        .asGif()
                                        .load(R.raw.nodata)
                                        .into(no_caty_data_imageView);
                                catyNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A non-2xx response gets the same no-data view as a "failed" status, not the
                    // error view with its retry button.
                    if (isAdded()){
                        load.setVisibility(View.GONE);
                        Glide.with(CategoriesActivty_New.this)
                                .asGif()
                                .load(R.raw.nodata)
                                .into(no_caty_data_imageView);
                        catyNoData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Category> call, @NonNull Throwable t) {
                // Only a transport failure shows the error view and wires the retry button to this
                // fragment's onClick.
                if (isAdded()) {
                    isCatyCalled = false;
                    load.setVisibility(View.GONE);
                    error_view.setVisibility(View.VISIBLE);
                    retryButton.setOnClickListener(CategoriesActivty_New.this);
                    Toast.makeText(getActivity(), getResources().getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // The retry button is the only view given this listener here; each tap builds a new
        // NoInternetDialog whose callback refetches when a connection is reported and otherwise
        // keeps the error view shown.
        NoInternetDialog.Builder builder = new NoInternetDialog.Builder(requireActivity());
        builder.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void hasActiveConnection(boolean hasActiveConnection) {
                if (hasActiveConnection) {
                    CallCategories();
                }
                else
                    {
                    error_view.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.build();
    }

    @Override
    public void setOnItemClikListner(List<CategoryItems> categoryItems, int position)
    {

        // Purchasers and categories with a null feature skip the gate and fall to the final else
        // branch, which also logs an analytics event.
        if (!sharedPreferences.getBoolean("isPurchased", false) && categoryItems.get(position).categoryFeature != null)
        {
            if (categoryItems.get(position).categoryFeature.equalsIgnoreCase("Premium"))
            {
                // The database is opened for the cursor work and closed after every premium
                // branch, including the null-cursor case.
                dbManager.open();
                Cursor cursor = dbManager.getadvalue(categoryItems.get(position).id);

                if (cursor != null)
                {
                    if (cursor.getCount() > 0)
                    {
                        // The row's endtime replaces savedTime, so the LoadTime call below logs
                        // the gap between it and now.
                        savedTime = cursor.getString(cursor.getColumnIndex("endtime"));
                        tag = cursor.getString(cursor.getColumnIndex("is_premium"));
                        LoadTime();

                        // A row still marked "Premium" gets its time refreshed and the unlock
                        // dialog shown again; any other value, such as the "free" written after a
                        // reward, opens the category at once.
                        if (tag.equalsIgnoreCase("Premium"))
                        {
                            dbManager.update(cursor.getInt(cursor.getColumnIndex("_id")), categoryItems.get(position).id, position, currentTime, categoryItems.get(position).categoryFeature);
                            // This fragment is passed as the reward callback, so a completed ad
                            // comes back to onAdrewardSuccess with this position.
                            UnlockDialogs.catdisplay(requireActivity().getSupportFragmentManager(), categoryItems, position, true, this);
                        }
                        else {
                            Intent intent = new Intent(requireActivity(), CategoryWise_Ringtones.class);
                            intent.putExtra(Constant.CATEGORY_ID, String.valueOf(categoryItems.get(position).id));
                            startActivity(intent);
                            }
                    }
                    else {
                        // First tap on this premium category: a row is created with the current
                        // time and the category's feature, then the dialog is shown; the next tap
                        // finds this row.
                        dbManager.insert(categoryItems.get(position).id, position, currentTime, categoryItems.get(position).categoryFeature);
                        UnlockDialogs.catdisplay(requireActivity().getSupportFragmentManager(), categoryItems, position, true, this);
                    }
                }
                else {
                    UnlockDialogs.catdisplay(requireActivity().getSupportFragmentManager(), categoryItems, position, true, this);
                }
                dbManager.close();
            }
            else {
                Intent intent = new Intent(getActivity(), CategoryWise_Ringtones.class);
                intent.putExtra(Constant.CATEGORY_ID, String.valueOf(categoryItems.get(position).id));
                startActivity(intent);
            }
        }
        else {
            // The event name carries the position; for example, a tap at position 3 logs
            // "Categories3".
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Set as Ringtone Button In Dialog");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Categories" + position);
            mFirebaseAnalytics.logEvent("Categories" + position, bundle);
            Intent intent = new Intent(getActivity(), CategoryWise_Ringtones.class);
            intent.putExtra(Constant.CATEGORY_ID, String.valueOf(categoryItems.get(position).id));
            startActivity(intent);
        }
    }

    @Override
    public void onAdrewardSuccess(int position) {
        // The position comes from the dialog's static mPosition and indexes list from the last
        // fetch.
        dbManager.open();
        Cursor cursor = dbManager.getadvalue(list.get(position).id);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // When a row exists, BroadcastService is started in the foreground with the
                // category id as TIMER_ID and the position as POS; the row is then marked "free"
                // so later taps bypass the dialog, and the grid is redrawn.
                requireActivity().startForegroundService(new Intent(getActivity(), BroadcastService.class).putExtra("TIMER_ID", list.get(position).id).putExtra("POS", position));
                dbManager.update(cursor.getInt(cursor.getColumnIndex("_id")), list.get(position).id, position, currentTime, "free");
                mCategoryAdapter.notifyDataSetChanged();
            }
        }
        dbManager.close();

        // The category opens whether or not a row was found.
        Intent intent = new Intent(getActivity(), CategoryWise_Ringtones.class);
        intent.putExtra(Constant.CATEGORY_ID, String.valueOf(list.get(position).id));
        startActivity(intent);
    }

    /**
     * Redraws the whole grid on each countdown broadcast received while registered.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCategoryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered on each resume and unregistered in both onPause and onStop; the second
        // attempt throws IllegalArgumentException for an unregistered receiver, which the empty
        // catch blocks absorb.
        requireActivity().registerReceiver(br, new IntentFilter("your_package_name.countdown_br"));

        noInternetDialogBuilder = new NoInternetDialog.Builder(requireActivity());
        // This callback is the path that loads categories on resume; it fetches whenever it fires
        // while the fragment is added, whatever connection state it reports.
        noInternetDialogBuilder.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void hasActiveConnection(boolean hasActiveConnection) {
                if (isAdded()) {
                    CallCategories();
                }
            }
        });
        noInternetDialog = noInternetDialogBuilder.build();
    }

    @Override
    public void onStop() {
        try {
            requireActivity().unregisterReceiver(br);
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (noInternetDialog != null) {
            // The dialog is destroyed on pause and rebuilt in the next onResume.
            noInternetDialog.destroy();
        }
        try {
            requireActivity().unregisterReceiver(br);
        } catch (Exception e) {
        }
    }

    // Compares the saved time with the current time and logs the difference
    private void LoadTime() {
        // Both strings hold only a time of day, so parsing puts them on the same epoch day and
        // their difference stays under 24 hours, which leaves Days at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        currentTime = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());

        try {
            if (savedTime != null) {
                date1 = sdf.parse(currentTime);
                date2 = sdf.parse(savedTime);

                // Example: current 10:15 AM and saved 01:45 PM give mills 12,600,000, Hours 3 and
                // Mins 30; saved 09:00 AM instead gives mills -4,500,000, Hours -1 and Mins -15,
                // and hours becomes 1.
                long mills = date2.getTime() - date1.getTime();
                int Days = (int) (mills / (1000 * 60 * 60 * 24));
                mills = mills - Days * (1000 * 60 * 60 * 24);

                int Hours = (int) (mills / (1000 * 60 * 60));
                hours = Hours;
                int Mins = (int) ((mills - (Hours * 3600000)) / 60000);

                // Only the field gets the sign-free hour count; Mins keeps its sign.
                hours = Hours < 0 ? -Hours : Hours;

                Log.i("======= Hours", currentTime + " saved::" + savedTime + " :: " + hours);

                // This second difference runs the other way, and its local hours shadows the
                // field, so it affects only the log output.
                long diff = date1.getTime() - date2.getTime();
                long diffMinutes = diff / (60 * 1000) % 60;
                int hours = (int) (diff / (60 * 60 * 1000));

                Log.i("======= Hours", hours + " saved::" + Mins);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void loadBanner() {
        // The AdView is built in code and added to the container; its size must be set before
        // loadAd is called.
        adContainerView = view.findViewById(R.id.ad_view_container);
        // Create a new ad view.
        mAdView = new AdView(requireActivity());
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.addView(mAdView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        final AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example, 1080 pixels at density 2.625 gives 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                requireActivity(), adWidth);
    }
}
