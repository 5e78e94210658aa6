/*
 * Shows the signed-in user's uploaded ringtones, grouped as pending, approved, blocked or
 * rejected, with in-list playback through one ExoPlayer. onCreateView builds the player and packs
 * its parts into exoModels, starts the upload request, then wires the filter chips, the filter
 * toggle and the list/grid button. When the response arrives, CallUploadsView shows the first
 * non-empty group, and a checked chip swaps in a new SimpleAdapter holding just that group. All of
 * these handlers read the single userUploadResponse field. The player is stopped in onPause and
 * released in onDestroyView.
 */
package com.dalridex.freetones.ui.fragments;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.chip.Chip;
import com.dalridex.freetones.R;
import com.dalridex.freetones.adapters.SimpleAdapter;
import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.apis.ApiClient;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.models.UploadResponse;
import com.dalridex.freetones.services.models.UserUploadResponse;
import com.dalridex.freetones.utils.PrefManager;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the list/grid button. The chips and the filter icon use
 * their own anonymous listeners.
 */
public class UploadrRingtoneFragment extends Fragment implements View.OnClickListener {

    public static int addcount;
    /**
     * Root of the inflated layout. It is kept in a public field and returned from onCreateView.
     */
    public View view;
    ArrayList<UploadResponse> multipleList = new ArrayList<>();
    RecyclerView recyclerView;
    SimpleAdapter simpleAdapter;
    GridLayoutManager gridLayoutManager;
    LinearLayout chip_view;
    ImageView image_list_grid, filter_image;
    Chip chipApproved, chipPending, chipRejected, blocked;
    /**
     * Stays null until a successful response with a body arrives. The chip handlers and
     * CallUploadsView all read their four ringtone lists from it.
     */
    private UserUploadResponse userUploadResponse;
    private ConstraintLayout no_data_view;
    private ImageView no_data_imageView;
    private APIInterface apiInterface;
    private LottieAnimationView data_loading;
    private DefaultRenderersFactory renderersFactory;
    private DefaultBandwidthMeter bandwidthMeter;
    private AdaptiveTrackSelection.Factory trackSelectionFactory;
    private DefaultTrackSelector trackSelector;
    private DefaultLoadControl loadControl;
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private Handler mainHandler;
    /**
     * Holds the player and its factories. The same instance goes into every SimpleAdapter, so each
     * adapter built here drives the same player.
     */
    private ExoPlyerModels exoModels;
    /**
     * Starting value handed to exoModels.setPlayerItem in initExoPlayer.
     */
    private Integer playeditem = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.uploadr_ringtone_fragment, container, false);
        no_data_view = view.findViewById(R.id.no_data_available_view);
        no_data_imageView = view.findViewById(R.id.no_data_available);
        data_loading = view.findViewById(R.id.data_loading);
        // Must be created before CallinUploadFiles, which calls getUseruploads on it.
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // exoModels has to exist before initExoPlayer, because that method fills it through
        // setters. Swapping these two lines would throw a NullPointerException.
        exoModels = new ExoPlyerModels();
        initExoPlayer();
        // The request is enqueued, and Retrofit on Android delivers its callback on the main
        // thread after this method returns. That is why recyclerView and the other views assigned
        // below are already set when CallUploadsView runs.
        CallinUploadFiles();
        recyclerView = view.findViewById(R.id.recycler_view);
        // requireNonNull throws at once if the RecyclerView has no item animator, instead of
        // failing later on the setter.
        Objects.requireNonNull(recyclerView.getItemAnimator()).setChangeDuration(700);
        // One span gives a single-column list. The list/grid button switches between 1 and 2
        // spans.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        chip_view = view.findViewById(R.id.chip_view);
        image_list_grid = view.findViewById(R.id.action_list_to_grid);
        image_list_grid.setOnClickListener(this);
        filter_image = view.findViewById(R.id.filter_image);
        chipApproved = view.findViewById(R.id.approved);
        chipPending = view.findViewById(R.id.pending);
        chipRejected = view.findViewById(R.id.rejected);
        blocked = view.findViewById(R.id.blocked);
        // Each chip listener reads userUploadResponse, so until the uploads have loaded a tap does
        // nothing. A checked chip shows its group in a fresh adapter that keeps the shared exoModels.
        // Unchecking falls back to the default group chosen by CallUploadsView.
        chipApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userUploadResponse == null) return;
                if (chipApproved.isChecked()) {
                    // A new adapter per tap means only the approved list is bound, with no rows
                    // left over from the group shown before.
                    simpleAdapter = new SimpleAdapter(getActivity(), exoModels);
                    if (userUploadResponse.approvedRingtones.size() > 0) {
                        no_data_view.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        simpleAdapter.setApproveddata(userUploadResponse.approvedRingtones);
                        recyclerView.setAdapter(simpleAdapter);
                        simpleAdapter.notifyDataSetChanged();
                    } else {
                        no_data_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // The no-data GIF takes the list's place when the chosen group is empty.
                        // requireActivity is safe here because a tap can only reach an attached
                        // fragment.
                        Glide.with(requireActivity()).asGif()
                                .load(R.raw.nodata)
                                .into(no_data_imageView);
                    }
                } else {
                    CallUploadsView();
                }
            }
        });
        chipPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userUploadResponse == null) return;
                if (chipPending.isChecked()) {
                    simpleAdapter = new SimpleAdapter(getActivity(), exoModels);
                    if (userUploadResponse.pendingRingtones.size() > 0) {
                        no_data_view.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        simpleAdapter.setpendingdata(userUploadResponse.pendingRingtones);
                        recyclerView.setAdapter(simpleAdapter);
                        simpleAdapter.notifyDataSetChanged();
                    } else {
                        no_data_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Glide.with(requireActivity()).asGif()
                                .load(R.raw.nodata)
                                .into(no_data_imageView);
                    }
                } else {
                    CallUploadsView();
                }
            }
        });
        chipRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userUploadResponse == null) return;
                if (chipRejected.isChecked()) {
                    simpleAdapter = new SimpleAdapter(getActivity(), exoModels);
                    if (userUploadResponse.rejectedRingtones.size() > 0) {
                        no_data_view.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        simpleAdapter.setRejecteddata(userUploadResponse.rejectedRingtones);
                        recyclerView.setAdapter(simpleAdapter);
                        simpleAdapter.notifyDataSetChanged();
                    } else {
                        no_data_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Glide.with(requireActivity()).asGif()
                                .load(R.raw.nodata)
                                .into(no_data_imageView);
                    }
                } else {
                    CallUploadsView();
                }
            }
        });

        blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // simpleAdapter is only non-null after a successful load has reached
                // CallUploadsView. Before that, tapping this chip only shows the toast.
                if(simpleAdapter != null) {
                    if (blocked.isChecked()) {
                        simpleAdapter = new SimpleAdapter(getActivity(), exoModels);
                        // userUploadResponse is non-null here. Every assignment to simpleAdapter
                        // happens only after userUploadResponse has been checked or set non-null.
                        if (userUploadResponse.blockedRingtones.size() > 0) {
                            no_data_view.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            simpleAdapter.setBlockeddata(userUploadResponse.blockedRingtones);
                            recyclerView.setAdapter(simpleAdapter);
                            simpleAdapter.notifyDataSetChanged();
                        } else {
                            no_data_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Glide.with(requireActivity()).asGif()
                                    .load(R.raw.nodata)
                                    .into(no_data_imageView);
                        }
                    } else {
                        CallUploadsView();
                    }
                }else {
                    Toast.makeText(requireActivity(),"No Blocked Tone",Toast.LENGTH_SHORT).show();
                }
            }
        });

        filter_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the chip row is visible, a tap slides it out to the left and hides it.
                // Otherwise it slides back in.
                if (chip_view.getVisibility() == View.VISIBLE) {
                    // Moves the row from its place to minus its own width. For a 300 px row that
                    // is 0 to -300, so it leaves past the left edge over 700 ms.
                    TranslateAnimation translationAnimation = new TranslateAnimation(0, -chip_view.getWidth(), 0, 0);
                    translationAnimation.setDuration(700);
                    translationAnimation.setFillAfter(true);
                    filter_image.setImageDrawable(AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.ic_baseline_filter_alt_24));
                    chip_view.setAnimation(translationAnimation);
                    chip_view.setVisibility(View.INVISIBLE);
                } else {
                    // Starts the row offset right by its own width and slides it to its resting
                    // place. For a 300 px row that is 300 to 0.
                    TranslateAnimation translationAnimation = new TranslateAnimation(chip_view.getWidth(), 0, 0, 0);
                    translationAnimation.setDuration(700);
                    translationAnimation.setFillAfter(true);
                    chip_view.setAnimation(translationAnimation);
                    filter_image.setImageDrawable(AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.ic_baseline_filter_alt_24));
                    chip_view.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Builds a SimpleExoPlayer from a renderers factory, an adaptive track selector, the default
     * load control and a bandwidth meter. It then copies every piece, along with the data-source
     * and extractor factories, into exoModels so the adapters can build media sources for the same
     * player. It uses requireActivity, so it must run while the fragment is attached, as it does
     * from onCreateView.
     */
    private void initExoPlayer() {
        renderersFactory = new DefaultRenderersFactory(getActivity());
        bandwidthMeter = new DefaultBandwidthMeter.Builder(requireActivity()).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(requireActivity(), trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(requireActivity(), renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        // The second argument is the user-agent string that this data-source factory sends with
        // its HTTP requests.
        dataSourceFactory = new DefaultDataSourceFactory(requireActivity(), "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread inside onCreateView.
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

    private void CallinUploadFiles() {
        // The stored token gets a "Bearer " prefix, so a token value t is sent as "Bearer t".
        Call<UserUploadResponse> call = apiInterface.getUseruploads("Bearer " + new PrefManager(getActivity()).getBearAuthToken());
        call.enqueue(new Callback<UserUploadResponse>() {
            @Override
            public void onResponse(Call<UserUploadResponse> call, Response<UserUploadResponse> response) {
                // An answer that comes after the user left has no screen to show in.
                if (!isAdded()) return;
                // The loading animation is hidden on success and on HTTP error alike, so it never
                // keeps spinning after an answer.
                data_loading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // A successful response can still have a null body. In that case nothing is
                    // shown and the chip handlers keep returning early.
                    userUploadResponse = response.body();
                    if (userUploadResponse != null) {
                        CallUploadsView();
                    }
                } else {
                    // On a non-2xx status userUploadResponse is left as it was, so no data appears
                    // and the chip handlers keep returning early while it is null.
                    Toast.makeText(getActivity(), "Some thing went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserUploadResponse> call, Throwable t) {
                if (!isAdded()) return;
                data_loading.setVisibility(View.GONE);
                Log.d("FAIL", "RESPONSE" + t.getLocalizedMessage());
                Toast.makeText(getActivity(), "Throwable"+t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requires a non-null userUploadResponse whose four lists are non-null. It shows the first
     * non-empty group in the order pending, approved, blocked, rejected. For example, with zero
     * pending and three approved, the approved three are shown. simpleAdapter is assigned even
     * when every group is empty, so after any successful load the blocked chip gets past its
     * guard.
     */
    private void CallUploadsView() {
        simpleAdapter = new SimpleAdapter(getActivity(), exoModels);
        // A chip showing an empty group may have hidden the list.
        no_data_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (userUploadResponse.pendingRingtones.size() > 0) {
            simpleAdapter.setpendingdata(userUploadResponse.pendingRingtones);
            recyclerView.setAdapter(simpleAdapter);
        } else if (userUploadResponse.approvedRingtones.size() > 0) {
            simpleAdapter.setApproveddata(userUploadResponse.approvedRingtones);
            recyclerView.setAdapter(simpleAdapter);
        } else if (userUploadResponse.blockedRingtones.size() > 0) {
            simpleAdapter.setBlockeddata(userUploadResponse.blockedRingtones);
            recyclerView.setAdapter(simpleAdapter);
        } else if (userUploadResponse.rejectedRingtones.size() > 0) {
            simpleAdapter.setRejecteddata(userUploadResponse.rejectedRingtones);
            recyclerView.setAdapter(simpleAdapter);
        } else {
            // Every group is empty, so the no-data GIF replaces the list. The new adapter is never
            // attached to the RecyclerView.
            no_data_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Glide.with(requireActivity()).asGif()
                    .load(R.raw.nodata)
                    .into(no_data_imageView);
        }
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView builds a fresh player through initExoPlayer, so releasing this one
        // here leaves no player behind when the view goes.
        super.onDestroyView();
        // Each view builds its own player in onCreateView, so it goes with the view.
        player.release();
    }

    @Override
    public void onPause() {
        // Playback stops whenever the fragment leaves the foreground, before the superclass pause
        // runs.
        exoStop();
        super.onPause();
    }

    /**
     * Pauses and stops the player, clears the preparing and playing flags, and refreshes the list
     * so no row still shows an active state. Any exception is swallowed, for example a
     * NullPointerException when a pause comes before the uploads have loaded. That way onPause
     * always reaches super.onPause.
     */
    private void exoStop() {
        try {
            player.setPlayWhenReady(false);
            player.stop();
            // Only the pending list has its flags reset. Rows from the other groups keep whatever
            // flags they had.
            if (userUploadResponse.pendingRingtones != null) {
                for (int i = 0; i < userUploadResponse.pendingRingtones.size(); i++) {
                    userUploadResponse.pendingRingtones.get(i).setPreparing(false);
                    userUploadResponse.pendingRingtones.get(i).setPlaying(false);
                }
            }
            simpleAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onClick(View view) {
        // image_list_grid was looked up by this same id, so this test holds on every click that
        // reaches here.
        if (image_list_grid.getId() == R.id.action_list_to_grid) {
            // Taps are ignored while the morph animation is still running, so a quick double tap
            // cannot flip the span count twice mid-animation.
            if (!((Animatable) image_list_grid.getDrawable()).isRunning()) {
                // One span switches to a two-column grid with the list-to-grid morph. Anything
                // else goes back to a single column with the reverse morph.
                if (gridLayoutManager.getSpanCount() == 1) {
                    image_list_grid.setImageDrawable(AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.avd_list_to_grid));
                    gridLayoutManager.setSpanCount(2);
                } else {
                    image_list_grid.setImageDrawable(AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.avd_grid_to_list));
                    gridLayoutManager.setSpanCount(1);
                }
                ((Animatable) image_list_grid.getDrawable()).start();
                // The adapter only exists once the uploads have been loaded
                if (simpleAdapter != null) {
                    // Marks every row as changed so each one is rebound at its new width after the
                    // span count changes.
                    simpleAdapter.notifyItemRangeChanged(0, simpleAdapter.getItemCount());
                }
            }
        }

    }

}
