/*
 * Shows a list of ringtone rows, with native ad rows mixed in, and plays each tone's preview
 * through the one player held in ExoPlyerModels. Each DataItem carries a preparing flag and a
 * playing flag. Click handlers and the player listener change these flags and then call
 * notifyDataSetChanged, and onBindViewHolder turns them into a spinner, a pause icon or a play
 * icon. PlayMethod clears every row's flags, marks one row as preparing, builds a progressive
 * media source, attaches one listener tied to that position and starts the player. Favourite state
 * is read from DBManager on each bind and toggled on each heart click.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.dalridex.freetones.R;
import com.dalridex.freetones.anim.ProgressBarAnimation;
import com.dalridex.freetones.database.DBManager;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.global.ApiCalls;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.ui.LatestTones;
import com.dalridex.freetones.utils.PrefManager;
import com.dalridex.freetones.viewholders.AdTemplateViewHolder;
import com.dalridex.freetones.viewholders.LatestToneHolder;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

public class LatestTonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final RingtoneItemClick mclickListner;
    private final List<DataItem> mDataList;
    /**
     * Supplies the shared player, its main-thread handler, and the data source and extractor
     * factories that PlayMethod uses to build media sources.
     */
    private final ExoPlyerModels mExoModels;
    private LatestToneHolder mHolder;
    /**
     * getItemViewType returns 1 for any row whose item holds a native ad, and 0 for every other
     * row.
     */
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    private DBManager dbManager;
    private ProgressiveMediaSource mediaSource;
    private PrefManager prefManager;
    /**
     * Index of the row last sent to the player; onBindViewHolder compares each position with it to
     * decide which row runs the progress animation, and the player listener compares it with its
     * own captured position.
     */
    private Integer playeditem = -1;
    /**
     * Adapter-wide favourite flag written by binds and heart clicks; the click handler passes it
     * to favupdate as the new state.
     */
    private boolean IsFav;
    private ImageSwitcher favroite;
    private APIInterface apiInterface;
    /**
     * The "mypref" file is read for the "isPurchased" boolean, which defaults to false and decides
     * whether Premium rows are locked.
     */
    private final SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreference;
    /**
     * The one listener this adapter keeps on the shared player, for the row last sent to it.
     */
    private Player.Listener playerListener;


    public RingtoneItemClick getMclickListner() {
        return mclickListner;
    }

    public LatestTonesAdapter(Context appcontext, List<DataItem> values, LatestTones fragment, RingtoneItemClick mRingtoneItemClick, ExoPlyerModels exoPlyerModels) {
        this.mContext = appcontext;
        this.mclickListner = mRingtoneItemClick;
        this.mDataList = values;
        this.mExoModels = exoPlyerModels;
        dbManager = new DBManager(appcontext);
        // A new adapter starts from the row index that the shared models already hold, rather than
        // from -1.
        this.playeditem = exoPlyerModels.getPlayerItem();
        prefManager = new PrefManager(appcontext);

        sharedPreferences = appcontext.getSharedPreferences("mypref",
                Context.MODE_PRIVATE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the ad type gets the small ad template; 0 and any other value fall through to a
        // ringtone row.
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                Log.d("adcheck__", "onCreateViewHolder: adapter ad view item");
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_template_small,
                        parent, false);
                return new AdTemplateViewHolder(
                        unifiedNativeLayoutView);
            case MENU_ITEM_VIEW_TYPE:
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_item_new, parent, false);
                return new LatestToneHolder(view);

        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The type is worked out again from the item, so the ad cast below depends on
        // onCreateViewHolder having built an AdTemplateViewHolder for the same type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                Log.d("adcheck__", "onBindViewHolder: ad item");
                AdTemplateViewHolder adholder = (AdTemplateViewHolder) holder;
                adholder.setUnifiedNativeAd(mDataList.get(position).getNativead());
                break;
            default:
                if (holder instanceof LatestToneHolder) {

                    final LatestToneHolder newHolder = (LatestToneHolder) holder;
                    // Keeps whichever ringtone row was bound most recently.
                    mHolder = newHolder;


                    // The loop runs position times and wraps 8 back to 1, so the value equals
                    // (position mod 7) + 1; for example, position 9 gives 3.
                    int currentvalue = 1;

                    // cycles 1..7 to pick the progress background of this row
                    for (int i = 1; i < position + 1; i++) {
                        currentvalue++;
                        if (currentvalue > 7) {
                            currentvalue = 1;
                        }
                    }


                    // Preparing takes priority over playing, so a row in both states shows only
                    // the spinner.
                    if (mDataList.get(position).getPreparing()) {
                        newHolder.progressbar.setVisibility(View.VISIBLE);
                        newHolder.mainImage.setVisibility(View.GONE);
                        newHolder.pauseImage.setVisibility(View.GONE);
                    } else {
                        if (mDataList.get(position).getPlaying()) {
                            newHolder.progressbar.setVisibility(View.GONE);
                            newHolder.mainImage.setVisibility(View.GONE);
                            newHolder.pauseImage.setVisibility(View.VISIBLE);
                        } else {
                            Log.v("PAUSE", "YES");
                            newHolder.progressbar.setVisibility(View.GONE);
                            newHolder.mainImage.setVisibility(View.VISIBLE);
                            newHolder.pauseImage.setVisibility(View.GONE);
                        }
                    }


                    // The progress bar animates only on the row that was last played and is still
                    // playing; every other row, including one that is only preparing, resets to 0.
                    if (position == playeditem) {
                        if (mDataList.get(position).getPlaying()) {
                            Log.v("v", "I4MHERE");
                            // Elapsed share on a 0..1000 scale: 15000 ms into a 30000 ms tone
                            // gives 15000*1000/30000 = 500.
                            Integer i = (int) ((mExoModels.getPlayer().getCurrentPosition() * 1000) / mExoModels.getPlayer().getDuration());
                            Log.v("v", "I4MHERE" + i + "-" + mExoModels.getPlayer().getCurrentPosition());
                            ProgressBarAnimation mProgressBarAnimation = new ProgressBarAnimation(newHolder.progress_bar_item_ringtone_page_background, i, 1000);
                            // The animation runs from that share up to 1000 over the time left, so
                            // for the example above it takes 15000 ms to fill the remaining half.
                            mProgressBarAnimation.setDuration(mExoModels.getPlayer().getDuration() - mExoModels.getPlayer().getCurrentPosition());
                            newHolder.progress_bar_item_ringtone_page_background.startAnimation(mProgressBarAnimation);

                        } else {
                            newHolder.progress_bar_item_ringtone_page_background.setProgress(0);
                        }
                    } else {
                        newHolder.progress_bar_item_ringtone_page_background.setProgress(0);
                    }


                    // Values 1, 2, 4 and 7 use item_bg_progress_full and values 3, 5 and 6 use
                    // bg_progress_full, so position 9 (value 3) gets bg_progress_full.
                    switch (currentvalue) {
                        case 1:
                            newHolder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;
                        case 2:
                            newHolder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;
                        case 3:
                            newHolder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                            break;
                        case 4:
                            newHolder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;
                        case 5:
                            newHolder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                            break;
                        case 6:
                            newHolder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                            break;

                        case 7:
                            newHolder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;

                    }


                    // Forwards the whole list, the position and this row's lock icon to the click
                    // listener, which decides what opening the row does.
                    newHolder.movetonext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMclickListner().setOnItemClikListner(mDataList, position, newHolder.lockImage);

                        }
                    });

                    // The lock icon is changed only for non-purchasers on Premium rows; every
                    // other row leaves lockImage as it is.
                    if (!sharedPreferences.getBoolean("isPurchased", false)) {


                        if (mDataList.get(position).ringtoneFeature.equalsIgnoreCase("Premium")) {
                            // The rewarded flag is used up by the first Premium row bound after it
                            // was set: that row shows unlocked and the flag goes back to false.
                            if (!(new PrefManager(mContext).isRewardedPlayed())) {
                                newHolder.lockImage.setVisibility(View.VISIBLE);
                            } else {
                                newHolder.lockImage.setVisibility(View.GONE);
                                new PrefManager(mContext).setIsRewardPlayed(false);
                            }
                        }
                    }

                    newHolder.mainImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // With no network, nothing plays and the row is forced back to its
                            // play icon.
                            if (new PrefManager(mContext).ISNetWorkAvailable()) {

                                if (!sharedPreferences.getBoolean("isPurchased", false)) {

                                    // A non-purchaser's tap on a Premium row goes to the lock
                                    // handler instead of playing; playsong is the method that
                                    // later plays such a row.
                                    if (mDataList.get(position).ringtoneFeature.equalsIgnoreCase("Premium")) {
                                        getMclickListner().setOnLockClickListner(mDataList, position);
                                    } else {
                                        PlayMethod(position);
                                    }
                                } else {
                                    PlayMethod(position);
                                }


                            } else {
                                newHolder.progressbar.setVisibility(View.GONE);
                                newHolder.mainImage.setVisibility(View.VISIBLE);
                                newHolder.pauseImage.setVisibility(View.GONE);
                                Toast.makeText(mContext, "No Network", Toast.LENGTH_SHORT).show();

                            }

                        }
                    });

                    newHolder.pauseImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stopping clears only this row's playing flag, resets the player to
                            // its default position and drops every pending callback on the shared
                            // handler, not just this row's.
                            mDataList.get(position).setPlaying(false);
                            mExoModels.getPlayer().stop();
                            mExoModels.getPlayer().seekToDefaultPosition();
                            mExoModels.getMainHandler().removeCallbacksAndMessages(null);

                            // A full rebind is needed because playing state and progress are
                            // derived from the list during binding.
                            notifyDataSetChanged();
                        }
                    });


                    newHolder.mainText.setText(mDataList.get(position).title);
                    newHolder.totaldownloads.setText(String.valueOf(mDataList.get(position).totalDownloads));
                    newHolder.moreviews.setText(String.valueOf(mDataList.get(position).totalViews));
                    newHolder.itemduration.setText(mDataList.get(position).audioDuration);
                    newHolder.itemSize.setText(mDataList.get(position).audioSizeFormatted);

                    // The info icon, and so the tooltip, appears only for items that have a
                    // description.
                    if (mDataList.get(position).description != null) {
                        newHolder.info.setVisibility(View.VISIBLE);
                    } else {
                        newHolder.info.setVisibility(View.GONE);
                    }


                    //TOOL TIP

                    newHolder.info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tooltip id 101 closes on a touch inside or outside, or after 4000
                            // ms; it shows after 400 ms and reacts to touches after 900 ms, with
                            // the description padded by blank lines above and below.
                            Tooltip.Builder tooltip = new Tooltip.Builder(101)
                                    .anchor(v, Tooltip.Gravity.BOTTOM)
                                    .closePolicy(new Tooltip.ClosePolicy()
                                            .insidePolicy(true, false)
                                            .outsidePolicy(true, false), 4000)
                                    .activateDelay(900)
                                    .showDelay(400)
                                    .text("\n\n\n" + mDataList.get(position).description + "\n\n\n")
                                    .withStyleId(R.style.ToolTipLayoutCustomStyle)
                                    .maxWidth(600)
                                    .withArrow(true)
                                    .withOverlay(true)
                                    .build();


                            Tooltip.make(mContext,
                                    tooltip
                            ).show();
                        }
                    });


                    //FAV CODE
                    dbManager.open();
                    // IsFav is one adapter-wide field, overwritten on every bind. If the cursor
                    // holds several rows, the last one sets the icon; an id with no row shows the
                    // empty heart, so a recycled holder does not keep its previous icon.
                    Cursor c = dbManager.getFavvalue(mDataList.get(position).id);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            if (c.moveToFirst()) {
                                do {
                                    if (c.getInt(c.getColumnIndex("isfavourite")) == 1) {
                                        IsFav = true;
                                        newHolder.favroite.setImageResource(R.drawable.ic_baseline_favorite_24);
                                    } else {
                                        IsFav = false;
                                        newHolder.favroite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                                    }
                                } while (c.moveToNext());
                            }
                        } else {
                            newHolder.favroite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                        }
                        c.close();
                    }
                    // The database is opened and closed around each lookup, so no connection stays
                    // open between binds.
                    dbManager.close();

                    newHolder.favroite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Toggles the stored flag: an existing row flips isfavourite from 1 to
                            // false or from anything else to true, and a tone with no row is
                            // inserted as a favourite.
                            dbManager.open();
                            Cursor c = dbManager.getFavvalue(mDataList.get(position).id);
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    c.moveToFirst();
                                    if (c.getInt(c.getColumnIndex("isfavourite")) == 1) {
                                        IsFav = false;
                                        dbManager.favupdate(mDataList.get(position).id, mDataList.get(position).filePath, mDataList.get(position).totalViews, mDataList.get(position).title, mDataList.get(position).totalDownloads, IsFav, mDataList.get(position).ringtoneFeature);
                                    } else {
                                        IsFav = true;
                                        dbManager.favupdate(mDataList.get(position).id,
                                                mDataList.get(position).filePath,
                                                mDataList.get(position).totalViews,
                                                mDataList.get(position).title,
                                                mDataList.get(position).totalDownloads,
                                                IsFav,mDataList.get(position).ringtoneFeature);
                                    }
                                } else {
                                    dbManager.fav_insert(mDataList.get(position).id,
                                            mDataList.get(position).filePath,
                                            mDataList.get(position).totalViews,
                                            mDataList.get(position).title,
                                            mDataList.get(position).totalDownloads,
                                            true, mDataList.get(position).ringtoneFeature);
                                }
                                c.close();
                            }
                            dbManager.close();
                            // Rebinding this row reads the database again and redraws the heart
                            // from the stored value.
                            notifyItemChanged(position);


                        }
                    });


                }
                break;
        }


    }

    /**
     * Starts one tone; calling it for another row replaces the shared player's source and
     * listener, so only one row ever plays.
     */
    private void PlayMethod(final int position) {
        try {
            // Clears the flags of every row, so the spinner or pause icon of a previous row
            // disappears on the next rebind.
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setPlaying(false);
                mDataList.get(i).setPreparing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        mDataList.get(position).setPreparing(true);
        // Posts a view count for the tone each time playback is requested, before the player has
        // loaded anything.
        ApiCalls.PostViewCount(mDataList.get(position).id, mContext);
        notifyDataSetChanged();

        // Set before the listener is built, so a later PlayMethod call changes this value and the
        // earlier listener's position check no longer matches.
        playeditem = position;

        final String url = mDataList.get(position).filePath;

        // A local path, when present, is used in place of the remote filePath.
        if (mDataList.get(position).getLocal() != null) {
            mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(mDataList.get(position).getLocal())));
        } else {
            if (url != null) {
                try {
                    mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                } catch (Exception e) {
                }
            }
        }

        // Rewinds the shared player so the new source does not inherit the position of the
        // previous tone.
        mExoModels.getPlayer().seekTo(0);

        // The player is shared: the listener of the previous play is taken off, so one listener,
        // bound to this position, follows the player.
        if (playerListener != null) {
            mExoModels.getPlayer().removeListener(playerListener);
        }
        // Each listener captures its own position, so its callbacks update only the row it was
        // created for.
        playerListener = new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Log.v("v", "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v("v", "onLoadingChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // On READY the row changes from spinner to pause icon, but only if it is still the
                // row last played; otherwise both flags are cleared.
                if (playbackState == Player.STATE_READY) {
                    if (playeditem == position) {
                        mDataList.get(position).setPlaying(true);
                        mDataList.get(position).setPreparing(false);
                        Log.v("getDuration", "=" + mExoModels.getPlayer().getDuration());
                    } else {
                        mDataList.get(position).setPlaying(false);
                        mDataList.get(position).setPreparing(false);
                    }

                    notifyDataSetChanged();

                }

                // The end of the tone uses the same reset as the pause button.
                if (playbackState == Player.STATE_ENDED) {
                    mDataList.get(position).setPlaying(false);
                    mExoModels.getPlayer().stop();
                    mExoModels.getPlayer().seekToDefaultPosition();
                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);

                    notifyDataSetChanged();
                }
                // Logged for every state change, not only for READY or ENDED.
                Log.v("v", "onRepeatModeChanged" + playbackState + "-" + Player.STATE_READY);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.v("v", "onRepeatModeChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Log.v("v", "onPlayerError");

                // The failed row goes back to its play icon on the rebind.
                mDataList.get(position).setPlaying(false);
                mDataList.get(position).setPreparing(false);
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v("v", "onPlaybackParametersChanged");
            }

            public void onSeekProcessed() {
            }
        };
        mExoModels.getPlayer().addListener(playerListener);

        // Play-when-ready is set before prepare, so the tone starts as soon as enough has loaded.
        mExoModels.getPlayer().setPlayWhenReady(true);
        mExoModels.getPlayer().prepare(mediaSource);


    }

    @Override
    public int getItemCount() {
        // Ad rows are part of the data list, so the count includes them.
        return mDataList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // The presence of a native ad in the item alone decides the view type.
        if (mDataList.get(position).getNativead() != null) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }


    }

    /**
     * Sets the rewarded flag before the rebind, so the Premium row bound next shows unlocked and
     * clears the flag, then plays the given position.
     */
    public void playsong(int position) {

        new PrefManager(mContext).setIsRewardPlayed(true);
        notifyDataSetChanged();
        PlayMethod(position);
    }
}
