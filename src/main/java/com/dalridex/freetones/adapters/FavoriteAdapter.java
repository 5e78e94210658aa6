/*
 * Binds a RecyclerView of ringtone rows in one of two modes, chosen by the constructor. In the
 * first mode a models.DataItem list is shown and taps go to a FavouriteToneItemClick. In the
 * second mode a FavoriteRingtonesItem list is shown and each tone plays inline on the player held
 * by ExoPlyerModels. In that player mode each item's preparing and playing flags decide which of
 * the spinner, play and pause views shows: a tap sets the flags, notifyDataSetChanged rebinds, and
 * a Player.Listener tied to the tapped position updates the flags again as playback gets ready,
 * ends or fails. The heart icon is read from and written to DBManager, opening and closing it
 * around every access.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dalridex.freetones.interfaces.FavouriteToneItemClick;
import com.dalridex.freetones.models.DataItem;
import com.dalridex.freetones.services.global.ApiCalls;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.models.FavoriteRingtonesItem;
import com.dalridex.freetones.utils.PrefManager;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    public static final int MENU_ITEM_VIEW_TYPE = 0;
    private final Context mContext;
    /**
     * Rows for the player mode, assigned by setpendingdata. The same list object is kept, so flag
     * changes made by the click and player listeners are what the next bind reads.
     */
    private List<FavoriteRingtonesItem> mFavoritetones;


    private final ExoPlyerModels mExoModels;
    /**
     * Position last sent to the player, -1 before any. Each bound position is compared with it to
     * decide which single row animates its progress bar.
     */
    private Integer playeditem = -1;
    /**
     * Built on each play tap and passed to prepare; it stays in the field between taps.
     */
    private ProgressiveMediaSource mediaSource;
    /**
     * The one listener this adapter keeps on the shared player, for the row last sent to it.
     */
    private Player.Listener playerListener;

    private final DBManager dbManager;
    private boolean IsFav;
    /**
     * Set by the second constructor: the rows are then the models.DataItem list of setpendingdata,
     * and a tap on a row goes to this listener instead of the inline player.
     */
    private FavouriteToneItemClick mItemClick;
    private List<DataItem> mDataItems;


    /**
     * Takes playeditem from the model, so the row at that position animates its progress bar on
     * its first bind.
     */
    public FavoriteAdapter(Context context, ExoPlyerModels mModels) {
        mContext = context;
        mExoModels = mModels;
        playeditem = mModels.getPlayerItem();
        dbManager = new DBManager(context);
    }

    /**
     * Leaves mExoModels null, which the player-mode code would dereference. Bind returns before
     * FavoriteShowView in this mode. The ArrayList<DataItem> overload of setpendingdata must run
     * before the list is shown, since the count and bind read mDataItems.
     */
    public FavoriteAdapter(Context context, FavouriteToneItemClick itemClick) {
        mContext = context;
        mExoModels = null;
        mItemClick = itemClick;
        dbManager = new DBManager(context);
    }

    @NonNull
    @Override
    public FavoriteAdapter.FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_ringtone_adapter_item, parent, false);
        return new FavoriteViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, final int position) {
        // Listener mode: only title, counts and a filled heart are bound, and a tap anywhere on
        // the row hands the whole list and the position to the listener.
        if (mItemClick != null) {
            holder.mainText.setText(mDataItems.get(position).getTitle());
            holder.totaldownloads.setText(String.valueOf(mDataItems.get(position).getTotalDownloads()));
            holder.moreviews.setText(String.valueOf(mDataItems.get(position).getTotalViews()));
            holder.favroite.setImageResource(R.drawable.ic_baseline_favorite_24);
            holder.itemView.setOnClickListener(v -> mItemClick.setOnItemClikListner(mDataItems, position));
            return;
        }

        if (holder != null) {
            // mTextView and mainText are looked up from the same view id, so this title is set
            // again inside FavoriteShowView.
            holder.mTextView.setText(mFavoritetones.get(position).title);
        }
        getItemViewType(position);

        FavoriteShowView(holder, position, mFavoritetones);

    }

    /**
     * Binds one player-mode row: progress colour, state views from the item's flags, the progress
     * animation for playeditem, the play, pause, info and heart taps, and the heart icon from the
     * database. Every listener captures position and mPendingList, so it acts on the row as it was
     * bound.
     */
    private void FavoriteShowView(final FavoriteViewHolder holder, final int position, final List<FavoriteRingtonesItem> mPendingList) {

        if (holder != null) {

            // cycles 1..7 to pick the progress background for this row
            int tempCounter = 1;
            // After the loop tempCounter equals (position mod 7) + 1. For example, position 0
            // gives 1, position 7 wraps back to 1, and position 9 gives 3.
            for (int i = 1; i < position + 1; i++) {

                if (++tempCounter > 7) {
                    tempCounter = 1; // reset value
                }

            }

            // Preparing is checked before playing, so an item with both flags set shows the
            // spinner. With neither flag set, the play image shows.
            if (mPendingList.get(position).getPreparing()) {
                holder.progressbar.setVisibility(View.VISIBLE);
                holder.mainImage.setVisibility(View.GONE);
                holder.pauseImage.setVisibility(View.GONE);
            } else if (mPendingList.get(position).getPlaying()) {
                holder.progressbar.setVisibility(View.GONE);
                holder.mainImage.setVisibility(View.GONE);
                holder.pauseImage.setVisibility(View.VISIBLE);

            } else {
                Log.v("PAUSE", "YES");
                holder.progressbar.setVisibility(View.GONE);
                holder.mainImage.setVisibility(View.VISIBLE);
                holder.pauseImage.setVisibility(View.GONE);
            }


            // Other rows reset to 0 so a recycled holder does not keep another row's bar.
            if (position == playeditem) {

                if (mPendingList.get(position).getPlaying()) {
                    Log.v("v", "I4MHERE");
                    // Progress is in thousandths of the clip. For example, 3000 ms played of a
                    // 12000 ms clip gives 3000*1000/12000 = 250. The product is taken in long
                    // before dividing, so the fraction is not truncated to 0 first.
                    Integer progress = (int) ((mExoModels.getPlayer().getCurrentPosition() * 1000 / mExoModels.getPlayer().getDuration()));
                    Log.v("v", "I4MHERE" + progress + "-" + mExoModels.getPlayer().getCurrentPosition());
                    // In that example the animation gets 250 and 1000 and runs for the 12000 -
                    // 3000 = 9000 ms still to play, so the bar reaches full as the clip should
                    // end.
                    ProgressBarAnimation anim = new ProgressBarAnimation(holder.progress_bar_item_ringtone_page_background, progress, 1000);
                    anim.setDuration(mExoModels.getPlayer().getDuration() - mExoModels.getPlayer().getCurrentPosition());
                    holder.progress_bar_item_ringtone_page_background.startAnimation(anim);

                } else {
                    holder.progress_bar_item_ringtone_page_background.setProgress(0);
                }
            } else {
                holder.progress_bar_item_ringtone_page_background.setProgress(0);
            }


            // Counters 3, 5 and 6 (positions 2, 4 and 5, then every seventh row after) get
            // bg_progress_full; all other counters get item_bg_progress_full.
            switch (tempCounter) {
                case 1:
                    holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                    break;
                case 2:
                    holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                    break;
                case 3:
                    holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                    break;
                case 4:
                    holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                    break;
                case 5:
                    holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                    break;
                case 6:
                    holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                    break;
                case 7:
                    holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                    break;
                default:
                    break;
            }


            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The else branch puts the row back to its play button and shows a toast;
                    // nothing reaches the player without a network.
                    PrefManager pre = new PrefManager(mContext);

                    if (pre.ISNetWorkAvailable()) {

                        try {
                            // Every item's flags are cleared before the tapped one is marked
                            // preparing, so at most one row shows the spinner or the pause button.
                            for (int i = 0; i < mPendingList.size(); i++) {
                                mPendingList.get(i).setPlaying(false);
                                mPendingList.get(i).setPreparing(false);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPendingList.get(position).setPreparing(true);
                        // The view count is posted on every play tap, before the clip is loaded.
                        ApiCalls.PostViewCount(mPendingList.get(position).id, mContext);

                        notifyDataSetChanged();
                        playeditem = position;

                        String mainLink = mPendingList.get(position).filePath;


                        // A local path takes priority over the remote filePath. Either one is
                        // parsed as a URI and read through the model's data source and extractor
                        // factories.
                        if (mPendingList.get(position).getLocal() != null) {
                            mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory())
                                    .createMediaSource(MediaItem.fromUri(Uri.parse(mPendingList.get(position).getLocal())));

                        } else if (mainLink != null) {

                            try {

                                mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory())
                                        .createMediaSource(MediaItem.fromUri(Uri.parse(mainLink)));
                            } catch (Exception e) {

                            }


                        }

                        mExoModels.getPlayer().seekTo(0);
                        // This listener is tied to the row clicked here through the captured
                        // position; the listener of the previous press is taken off first.
                        if (playerListener != null) {
                            mExoModels.getPlayer().removeListener(playerListener);
                        }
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

                                // The clip is loaded and can play.
                                if (playbackState == Player.STATE_READY) {

                                    // If playeditem has moved to another row by the time this clip
                                    // is ready, the row only leaves the preparing state and is not
                                    // marked playing.
                                    if (playeditem == position) {

                                        mPendingList.get(position).setPlaying(true);
                                        mPendingList.get(position).setPreparing(false);
                                        Log.v("getDuration", "=" + mExoModels.getPlayer().getDuration());

                                    } else {
                                        mPendingList.get(position).setPlaying(false);
                                        mPendingList.get(position).setPreparing(false);

                                    }


                                    notifyDataSetChanged();

                                }
                                // At the end the player is stopped, rewound and its
                                // pending main-handler callbacks dropped, so the row returns to
                                // the play button.
                                if (playbackState == Player.STATE_ENDED) {
                                    mPendingList.get(position).setPlaying(false);

                                    mExoModels.getPlayer().stop();
                                    mExoModels.getPlayer().seekToDefaultPosition();
                                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);
                                    notifyDataSetChanged();


                                }

                                Log.v("v", "onRepeatModeChanged" + playbackState + "-3");
                            }

                            @Override
                            public void onRepeatModeChanged(int repeatMode) {
                                Log.v("v", "onRepeatModeChanged");

                            }

                            @Override
                            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                            }

                            // The item's flags are cleared, so the rebind shows its play button.
                            @Override
                            public void onPlayerError(PlaybackException error) {
                                Log.v("v", "onPlayerError");

                                mPendingList.get(position).setPlaying(false);
                                mPendingList.get(position).setPreparing(false);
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
                        // The listener is attached and playWhenReady set before prepare, so
                        // reaching STATE_READY both fires the callback and starts playback.
                        mExoModels.getPlayer().addListener(playerListener);
                        mExoModels.getPlayer().setPlayWhenReady(true);
                        mExoModels.getPlayer().prepare(mediaSource);
                    } else {
                        holder.progressbar.setVisibility(View.GONE);
                        holder.mainImage.setVisibility(View.VISIBLE);
                        holder.pauseImage.setVisibility(View.GONE);

                        Toast.makeText(mContext, "No Network", Toast.LENGTH_SHORT).show();

                    }


                }
            });
            holder.pauseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is stopped and reset to its default position instead of paused,
                    // so the next play tap builds and prepares the clip again from the start. Only
                    // the playing flag is cleared here.
                    mPendingList.get(position).setPlaying(false);
                    mExoModels.getPlayer().stop();
                    mExoModels.getPlayer().seekToDefaultPosition();
                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);


                    notifyDataSetChanged();

                }
            });
            // Counts are shown as plain numbers; duration and size are shown as the strings the
            // item already holds.
            holder.mainText.setText(mPendingList.get(position).title);


            holder.totaldownloads.setText(String.valueOf(mPendingList.get(position).totalDownloads));

            holder.moreviews.setText(String.valueOf(mPendingList.get(position).totalViews));
            holder.itemduration.setText(mPendingList.get(position).audioDuration);
            holder.itemSize.setText(mPendingList.get(position).audioSizeFormatted);

            // The info icon shows only for items with a description, which is the text its tooltip
            // displays.
            if (mFavoritetones.get(position).description != null) {
                holder.info.setVisibility(View.VISIBLE);
            } else {
                holder.info.setVisibility(View.GONE);
            }
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Tooltip id 101 is anchored below the icon, with a close policy for touches
                    // inside and outside and 4000 passed as its timeout. The description is padded
                    // with three line breaks on each side.
                    Tooltip.make(mContext,
                            new Tooltip.Builder(101)
                                    .anchor(view, Tooltip.Gravity.BOTTOM)
                                    .closePolicy(new Tooltip.ClosePolicy()
                                            .insidePolicy(true, false)
                                            .outsidePolicy(true, false), 4000)
                                    .activateDelay(900)
                                    .showDelay(400)
                                    .text("\n\n\n" + mFavoritetones.get(position).description + "\n\n\n")
                                    .withStyleId(R.style.ToolTipLayoutCustomStyle)
                                    .maxWidth(600)
                                    .withArrow(true)
                                    .withOverlay(true)
                                    .build()
                    ).show();


                }
            });
            // The heart is reloaded from the database on every bind. With several rows for the id,
            // the last row decides the icon; with none, the icon keeps whatever the recycled view
            // showed.
            dbManager.open();

            Cursor cursor = dbManager.getFavvalue(mFavoritetones.get(position).id);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int zero_unzero = cursor.getInt(cursor.getColumnIndex("isfavourite"));
                        if (zero_unzero == 1) {
                            IsFav = true;
                            holder.favroite.setImageResource(R.drawable.ic_baseline_favorite_24);

                        } else {
                            IsFav = false;
                            holder.favroite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                        }
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            dbManager.close();

            // Ids that already have a row go through favupdate, which flips the stored flag. An id
            // with no row is inserted with the favourite flag true.
            holder.favroite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dbManager.open();

                    Cursor cursor = dbManager.getFavvalue(mFavoritetones.get(position).id);
                    if (cursor != null) {

                        if (cursor.getCount() > 0) {

                            int favouriteFlag = cursor.getInt(cursor.getColumnIndex("isfavourite"));

                            if (favouriteFlag == 1) {
                                dbManager.favupdate(mFavoritetones.get(position).id,
                                        mFavoritetones.get(position).filePath,
                                        mFavoritetones.get(position).totalViews,
                                        mFavoritetones.get(position).title,
                                        mFavoritetones.get(position).totalDownloads,
                                        false, mFavoritetones.get(position).ringtoneFeature);
                            } else {
                                dbManager.favupdate(mFavoritetones.get(position).id,
                                        mFavoritetones.get(position).filePath,
                                        mFavoritetones.get(position).totalViews,
                                        mFavoritetones.get(position).title,
                                        mFavoritetones.get(position).totalDownloads,
                                        true, mFavoritetones.get(position).ringtoneFeature);

                            }
                        } else {
                            dbManager.fav_insert(mFavoritetones.get(position).id,
                                    mFavoritetones.get(position).filePath,
                                    mFavoritetones.get(position).totalViews,
                                    mFavoritetones.get(position).title,
                                    mFavoritetones.get(position).totalDownloads,
                                    true, mFavoritetones.get(position).ringtoneFeature);

                        }
                        cursor.close();
                    }

                    dbManager.close();
                    // The rebind reads the heart back from the table just written, so the icon
                    // follows the stored value.
                    notifyDataSetChanged();
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // The mode fixed by the constructor decides which list is counted, and that list must
        // already be set.
        return mItemClick != null ? mDataItems.size() : mFavoritetones.size();
    }

    /**
     * Player-mode overload, chosen by the argument's static type; the ArrayList<DataItem> overload
     * below feeds the listener mode. Neither one notifies the adapter, so the caller refreshes the
     * view.
     */
    public void setpendingdata(List<FavoriteRingtonesItem> mPendingList) {

        mFavoritetones = mPendingList;

    }

    public void setpendingdata(ArrayList<DataItem> dataItems) {
        mDataItems = dataItems;
    }


    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public final TextView mTextView;
        public final ImageView mainImage,info;
        public final ImageView movetonext,favroite;
        public final TextView mainText, itemSize, totaldownloads, moreviews;
        public final TextView itemduration;
        public final ProgressBar progressbar;
        public final ImageView pauseImage;
        public final ProgressBar progress_bar_item_ringtone_page_background;


        public FavoriteViewHolder(View v) {
            super(v);

            // The holder only looks views up; the adapter decides which of them are bound in each
            // mode.
            mTextView = v.findViewById(R.id.ringtone_item_name);
            mainImage = v.findViewById(R.id.image_view_item_ringtone_play);
            mainText = v.findViewById(R.id.ringtone_item_name);
            itemduration = v.findViewById(R.id.duration);
            itemSize = v.findViewById(R.id.item_size);
            movetonext = v.findViewById(R.id.clicktonext);
            totaldownloads = v.findViewById(R.id.downloads);
            progressbar = v.findViewById(R.id.progress_bar_item_ringtone_play);
            pauseImage = v.findViewById(R.id.image_view_item_ringtone_pause);
            moreviews = v.findViewById(R.id.moreviews);
            progress_bar_item_ringtone_page_background = v.findViewById(R.id.progress_bar_item_ringtone_page_background);
            info = v.findViewById(R.id.fav);
            favroite= v.findViewById(R.id.make_fav);

        }
    }
}
