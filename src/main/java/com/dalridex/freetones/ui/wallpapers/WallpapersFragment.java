/*
 * Fills a two-column staggered grid with wallpaper categories by handing parallel name and
 * drawable lists to CustomAdapter. It adds an adaptive banner ad unless the mypref preferences
 * mark the app as purchased.
 */
package com.dalridex.freetones.ui.wallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalridex.freetones.R;

import java.util.ArrayList;
import java.util.Arrays;

public class WallpapersFragment extends Fragment {
    private View view;
    RecyclerView recyclerView;
    private FrameLayout adContainerView;
    private AdView mAdView;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    /**
     * The name at index i, the drawable at index i and the query CustomAdapter picks for position
     * i must describe the same category. The names are display text only, since the query comes
     * from the adapter. Each list holds 16 entries, covering positions 0 to 15.
     */
    ArrayList<String> categoryName = new ArrayList<String>(Arrays.asList("Abstract", "Animals", "Atumun", "Baby", "Beach", "Bikes", "Cars", "Entertaiment", "Food", "Funny", "Love", "Nature", "Rainy", "Sport", "Texture", "Waterfalls"));
    ArrayList<Integer> categoryImages = new ArrayList<Integer>(Arrays.asList(R.drawable.wall_abstract,
            R.drawable.animals, R.drawable.autumn, R.drawable.baby, R.drawable.beach, R.drawable.bikes, R.drawable.cars,
            R.drawable.entertainment, R.drawable.food, R.drawable.funny, R.drawable.love, R.drawable.nature, R.drawable.rainy, R.drawable.sports, R.drawable.texture, R.drawable.watterfalls));


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallpapers, container, false);

        sharedPreferences = requireActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout is shared with the live wallpapers screen, which keeps this list hidden.
        recyclerView.setVisibility(View.VISIBLE);
        // Tells RecyclerView that item changes never alter its own bounds, so it can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        // Two vertical spans, each item taking its own height, so tiles of different heights stack
        // into two uneven columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // An Activity is passed because the adapter starts WallpaperslistActivity from this
        // context without FLAG_ACTIVITY_NEW_TASK.
        CustomAdapter adaptor = new CustomAdapter(requireActivity(), categoryName, categoryImages);
        recyclerView.setAdapter(adaptor);
        // A missing isPurchased key reads as false, so the banner loads by default.
        if (!sharedPreferences.getBoolean("isPurchased", false)) {
            loadBanner();
        }
        return view;
    }

    /**
     * Runs from onCreateView after view is inflated, so ad_view_container can be found. The ad
     * size is set before loadAd, which needs it.
     */
    private void loadBanner() {
        adContainerView = view.findViewById(R.id.ad_view_container);

        mAdView = new AdView(requireActivity());
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {

        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Screen width in dp, truncated toward zero; for example, 720 px at density 2.0 gives 360.
        int adWidth = (int) (widthPixels / density);


        // requireActivity throws if the fragment is detached; this runs during onCreateView, after
        // the fragment is attached.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth);
    }

}
