/*
 * Shows the ringtones flagged as favourite in a local database as a list that the user can switch
 * between one and two columns with an animated icon. onCreateView builds a single media player and
 * its supporting factories and stores them in a shared model that is handed to the adapter. It
 * then reads every database row and keeps only those whose favourite flag is 1. An empty result
 * hides the list and shows a placeholder instead. A second path loads favourites over the network
 * and swaps in a new adapter built from the response. The player belongs to the view and is
 * released when the view is destroyed.
 */
package com.dalridex.freetones.ui.fragments;

import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dalridex.freetones.R;
import com.dalridex.freetones.adapters.FavoriteAdapter;
import com.dalridex.freetones.database.DBManager;
import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.apis.ApiClient;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.models.FavoriteRingtonesItem;
import com.dalridex.freetones.services.models.FavoritelistResponse;
import com.dalridex.freetones.utils.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteFragment extends Fragment implements View.OnClickListener {

    public static int addcount;
    ImageView image_list_grid;
    private ExoPlyerModels exoModels;
    private DefaultRenderersFactory renderersFactory;
    private DefaultBandwidthMeter bandwidthMeter;
    private AdaptiveTrackSelection.Factory trackSelectionFactory;
    private DefaultTrackSelector trackSelector;
    private DefaultLoadControl loadControl;
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private Handler mainHandler;
    public View view;
    /**
     * Starts at -1 and is passed into the shared model by initExoPlayer as its initial player
     * item.
     */
    private Integer playeditem = -1;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    private APIInterface apiInterface;
    private FavoriteAdapter favoriteAdapter;
    private boolean IsFav;
    private FavoritelistResponse favoritesResponse;
    private TextView no_fav;
    private DBManager dbManager;

    public FavouriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.favourite_fragment, container, false);
        exoModels = new ExoPlyerModels();
        dbManager = new DBManager(requireActivity());

        // Fills exoModels before the adapter is constructed with it, so the adapter receives a
        // model whose player and factories are already set.
        initExoPlayer();

        recyclerView =  view.findViewById(R.id.recycler_view);
        recyclerView.getItemAnimator().setChangeDuration(700);
        // 1 item per row in grid
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        favoriteAdapter = new FavoriteAdapter(getActivity(), exoModels);
        image_list_grid =  view.findViewById(R.id.action_list_to_grid);
        no_fav =  view.findViewById(R.id.no_fav_data);
        image_list_grid.setOnClickListener(this);
        // Must run last, because it uses recyclerView, no_fav and favoriteAdapter, which are all
        // assigned above.
        CallFavouritefomrDb();

        return view;
    }

    /**
     * Rebuilds favoritesResponse from the database on each call, so favourites from earlier calls
     * are not carried over.
     */
    private void CallFavouritefomrDb() {
        favoritesResponse = new FavoritelistResponse();

        dbManager.open();
        Cursor cursor = dbManager.fetch();
        // A null or empty cursor skips the loop and leaves the list empty, which leads to the
        // placeholder branch below.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks one
                    // of these columns, so the column names must match the database schema.
                    int atrackid = cursor.getInt(cursor.getColumnIndexOrThrow("ringtoneId"));
                    int totalDownloads = cursor.getInt(cursor.getColumnIndexOrThrow("totalDownloads"));
                    int totalViews = cursor.getInt(cursor.getColumnIndexOrThrow("totalViews"));
                    int isfav = cursor.getInt(cursor.getColumnIndexOrThrow("isfavourite"));
                    String trackfile = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                    String trackname = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String trackcategory = cursor.getString(cursor.getColumnIndexOrThrow("ringtoneFeature"));
                    FavoriteRingtonesItem favoritelist = new FavoriteRingtonesItem();

                    favoritelist.id = (atrackid);
                    favoritelist.totalDownloads = (totalDownloads);
                    favoritelist.totalViews = (totalViews);
                    favoritelist.isfav = (isfav);
                    favoritelist.filePath = (trackfile);
                    favoritelist.title = (trackname);
                    favoritelist.ringtoneFeature = (trackcategory);

                    // Only rows with a flag of exactly 1 are shown; a row with 0 is read but
                    // dropped.
                    if (isfav == 1)
                        favoritesResponse.favoriteRingtones.add(favoritelist);

                } while (cursor.moveToNext());
            }
        }
        dbManager.close();

        // Exactly one of the list and the placeholder is visible: one or more favourites shows the
        // list, zero shows the placeholder text.
        if (favoritesResponse.favoriteRingtones.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_fav.setVisibility(View.GONE);
            // The data is handed over before the adapter is attached, so the first layout already
            // has items.
            favoriteAdapter.setpendingdata(favoritesResponse.favoriteRingtones);
            recyclerView.setAdapter(favoriteAdapter);

        } else {
            recyclerView.setVisibility(View.GONE);
            no_fav.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Each component is built once per view and stored both in a field and in exoModels.
     */
    private void initExoPlayer() {
        renderersFactory = new DefaultRenderersFactory(getActivity());
        bandwidthMeter = new DefaultBandwidthMeter.Builder(requireActivity()).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(requireActivity(), trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        // The player is wired to the track selector, load control and bandwidth meter created
        // above, so those objects and the ones in exoModels are the same instances the player
        // uses.
        player = new SimpleExoPlayer.Builder(requireActivity(), renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        dataSourceFactory = new DefaultDataSourceFactory(requireActivity(), "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here because onCreateView runs on it.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view builds its own player in onCreateView, so it goes with the view.
        player.release();
    }

    /**
     * Loads favourites from the server instead of the local database, authenticating with the
     * token stored by PrefManager.
     */
    private void CallinFavouriteFiles() {
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // The stored token is prefixed with "Bearer " before it is passed to the API call.
        Call<FavoritelistResponse> responseCall = apiInterface.getFavoritelist("Bearer " + new PrefManager(getActivity()).getBearAuthToken());

        responseCall.enqueue(new Callback<FavoritelistResponse>() {
            @Override
            public void onResponse(Call<FavoritelistResponse> call, Response<FavoritelistResponse> response) {
                // Runs before the success check, so for an error response body() is null and the
                // log shows "null".
                Log.d("--Response--", "" + response.body());
                if (response.isSuccessful()) {
                    // The server's list replaces whatever the database load put in
                    // favoritesResponse.
                    favoritesResponse = response.body();
                    // A fresh adapter shares the same exoModels, so playback still goes through
                    // the one player owned by this view.
                    favoriteAdapter = new FavoriteAdapter(getActivity(), exoModels);
                    favoriteAdapter.setpendingdata(favoritesResponse.favoriteRingtones);
                    recyclerView.setAdapter(favoriteAdapter);

                }
            }

            // Failures are ignored, so the list keeps whatever it showed before the call.
            @Override
            public void onFailure(Call<FavoritelistResponse> call, Throwable t) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        if (image_list_grid.getId() == R.id.action_list_to_grid) {
            // Assumes the icon's current drawable is Animatable, which holds once either animated
            // vector below has been set.
            Animatable animatable = (Animatable) image_list_grid.getDrawable();
            // ignore clicks while the list/grid animation is still running
            if (!animatable.isRunning()) {

                // A span count of 1 switches to a two-column grid and plays the list-to-grid
                // animation; any other count switches back to one column with the reverse
                // animation.
                if (gridLayoutManager.getSpanCount() == 1) {
                    image_list_grid.setImageDrawable(AnimatedVectorDrawableCompat.create(getActivity(),
                            R.drawable.avd_list_to_grid));
                    gridLayoutManager.setSpanCount(2);

                } else {
                    image_list_grid.setImageDrawable(AnimatedVectorDrawableCompat.create(getActivity(),
                            R.drawable.avd_grid_to_list));
                    gridLayoutManager.setSpanCount(1);
                }
                // The drawable is read again because setImageDrawable replaced it, and the earlier
                // reference still points to the old one.
                Animatable animatable1 = (Animatable) image_list_grid.getDrawable();
                animatable1.start();

            }
        }
    }
}
