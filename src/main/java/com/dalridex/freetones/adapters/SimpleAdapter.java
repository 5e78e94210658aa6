/*
 * Shows a list of ringtones in a RecyclerView and lets the user preview each one on a single
 * shared ExoPlayer. Callers store up to four status lists through the setters. getItemCount and
 * onBindViewHolder then pick the first non-empty list, in the order approved, pending, blocked,
 * rejected, and send each row to the matching ShowView method. A play tap marks the item as
 * preparing, builds a progressive media source, swaps the one player listener and prepares the
 * player. The listener's callbacks set the item flags and call notifyDataSetChanged, and the
 * rebind redraws the spinner, pause icon and progress from those flags and from playeditem.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.dalridex.freetones.services.global.ApiCalls;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.models.ApprovedRingtonesItem;
import com.dalridex.freetones.services.models.BlockedRingtonesItem;
import com.dalridex.freetones.services.models.PendingRingtonesItem;
import com.dalridex.freetones.services.models.RejectedRingtonesItem;
import com.dalridex.freetones.utils.PrefManager;

import java.util.List;

/**
 * Every row uses one layout. The list behind the rows is chosen again on each call by checking the
 * four lists in a fixed order, so getItemCount and onBindViewHolder must use the same order;
 * otherwise a position could index a list of a different size.
 */
public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {
    /**
     * Equals the value that RecyclerView.Adapter's default getItemViewType returns. That method is
     * not overridden here, so the switch in onBindViewHolder takes this case for every row.
     */
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Holds the source built by the latest play tap, which then passes it to the shared player's
     * prepare. A tap replaces it only when the item has a local path or a filePath and the source
     * is built without an exception.
     */
    private ProgressiveMediaSource mediaSource;
    private final Context mContext;
    /**
     * Shared holder of the player, its data-source and extractor factories and a main-thread
     * handler. Every row's play and pause buttons act on this one player.
     */
    private final ExoPlyerModels mExoModels;
    /**
     * Position of the row last started. It starts at -1 until the constructor replaces it with the
     * value stored in the models. Bind compares it with each position to choose the row that
     * animates its progress, and the listeners compare it to tell whether their row is still the
     * current one.
     */
    private Integer playeditem = -1;
    /**
     * The one listener this adapter keeps on the shared player, for the row last started.
     */
    private Player.Listener playerListener;
    /**
     * Only the first non-null, non-empty list in the order approved, pending, blocked, rejected is
     * shown. Each item carries its own preparing and playing flags: the bind code reads them and
     * the click handlers and player callbacks write them.
     */
    private List<PendingRingtonesItem> mPendingList;
    private List<RejectedRingtonesItem> mRejectedList;
    private List<BlockedRingtonesItem> mBlockedList;
    private List<ApprovedRingtonesItem> mApprovedList;


    /**
     * Draws one pending row and wires its play and pause buttons; the other three ShowView methods
     * follow the same steps for their item types. The parameter shadows the field of the same
     * name, so the closures below read and write the list passed in, which onBindViewHolder always
     * takes from that field.
     */
    private void PendingShowView(final SimpleViewHolder holder, final int position, final List<PendingRingtonesItem> mPendingList) {
        if (holder instanceof SimpleViewHolder) {
            // cycles 1..7 with the position to pick the background drawable
            int selected = 1;
            for (int i = 1; i < position + 1; i++) {
                selected++;
                if (selected > 7) {
                    selected = 1;
                }
            }
            // The three control views never show together. Preparing wins over playing, so an item
            // with both flags set shows only the spinner, and an item with neither flag set shows
            // the play icon.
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
            // Only the row last started and still playing animates its background. Every other row
            // is set back to zero, so a recycled view does not keep a bar drawn for another row.
            if (position == playeditem) {


                if (mPendingList.get(position).getPlaying()) {
                    Log.v("v", "I4MHERE");
                    // Progress is counted in thousandths of the track: 12000 ms played of a 30000
                    // ms track gives 12000*1000/30000 = 400. The product is computed in long
                    // before the cast to int, so long tracks do not overflow the multiplication.
                    Integer i = (int) ((mExoModels.getPlayer().getCurrentPosition() * 1000) / mExoModels.getPlayer().getDuration());
                    Log.v("v", "I4MHERE" + i + "-" + mExoModels.getPlayer().getCurrentPosition());
                    // The animation gets the bar, the current thousandths and 1000. Its duration
                    // is the remaining time, 30000 - 12000 = 18000 ms in the example above, so the
                    // bar reaches its end when the track does. Every rebind starts a fresh
                    // animation from the player's current position.
                    ProgressBarAnimation anim = new ProgressBarAnimation(
                            holder.progress_bar_item_ringtone_page_background, i, 1000);
                    anim.setDuration(mExoModels.getPlayer().getDuration() - mExoModels.getPlayer().getCurrentPosition());

                    holder.progress_bar_item_ringtone_page_background.startAnimation(anim);
                } else {
                    holder.progress_bar_item_ringtone_page_background.setProgress(0);

                }
            } else {
                holder.progress_bar_item_ringtone_page_background.setProgress(0);
            }
            // selected equals position mod 7 plus 1, so row 9 gives 3 and uses bg_progress_full.
            // Values 3, 5 and 6 use bg_progress_full, and 1, 2, 4 and 7 use item_bg_progress_full.
            if (selected == 1) {

                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 2) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 3) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 4) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 5) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 6) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 7) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            }


            // The listener captures the position of this bind and is replaced on every rebind, so
            // a tap acts on the item the row shows at that moment.
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the player is left alone, and the else branch only
                    // restores the play icon on this holder.
                    if (new PrefManager(mContext).ISNetWorkAvailable()) {
                        try {
                            // Clearing every item's flags first means at most one row of this list
                            // is preparing or playing. An exception thrown inside the loop is
                            // printed and the tap carries on.
                            for (int i = 0; i < mPendingList.size(); i++) {
                                mPendingList.get(i).setPlaying(false);
                                mPendingList.get(i).setPreparing(false);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        // Setting preparing and rebinding before prepare shows the spinner at
                        // once. The STATE_READY callback later clears preparing and sets playing.
                        mPendingList.get(position).setPreparing(true);
                        // The view count is posted on every tap that passes the network check,
                        // before it is known whether playback will succeed.
                        ApiCalls.PostViewCount(mPendingList.get(position).id, mContext);

                        notifyDataSetChanged();

                        // playeditem is set before the listener is created, so the position check
                        // in onPlayerStateChanged sees this row as current.
                        playeditem = position;
                        String url = mPendingList.get(position).filePath;
                        // A local path, when present, wins over the remote filePath. Either one is
                        // parsed with Uri.parse and wrapped in a progressive source built from the
                        // shared factories. An exception while building the remote source is
                        // caught with no action, and mediaSource then keeps its earlier value.
                        if (mPendingList.get(position).getLocal() != null) {
                            mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(mPendingList.get(position).getLocal())));
                        } else if (url != null) {
                            try {
                                mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                            } catch (Exception exc) {
                            }
                        }
                        // Rewinds the shared player to the start before the new source is
                        // prepared.
                        mExoModels.getPlayer().seekTo(0L);
                        // Taking off the previous tap's listener stops its callbacks, which write
                        // to the item and list that listener captured, from running during this
                        // new playback.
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
                                // Each tap takes the previous tap's
                                // listener off and adds its own, which closes over its position;
                                // this check lets it mark its row as playing only while that row
                                // is the one last started.
                                if (playbackState == Player.STATE_READY) {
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
                                // At the end the teardown matches the pause
                                // button. Stopping the player, returning to the default position
                                // and clearing the shared handler leaves the player ready for the
                                // next prepare.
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

                            // The item's preparing and playing flags are cleared, so the rebind
                            // shows the row's play icon.
                            @Override
                            public void onPlayerError(PlaybackException error) {
                                Log.v("v", "onPlayerError");
                                mPendingList.get(position).setPlaying(false);
                                mPendingList.get(position).setPreparing(false);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                                Log.v("v", "onPlaybackParametersChanged");
                            }

                            public void onSeekProcessed() {

                            }

                            @Override
                            public void onPositionDiscontinuity(int reason) {

                            }
                        };
                        // The listener is added before prepare so it receives the new source's
                        // first state changes. setPlayWhenReady(true) makes playback start by
                        // itself once the source reaches STATE_READY.
                        mExoModels.getPlayer().addListener(playerListener);
                        mExoModels.getPlayer().setPlayWhenReady(true);
                        mExoModels.getPlayer().prepare(mediaSource);
                    } else {
                        // The views are set directly here and not through notifyDataSetChanged,
                        // because no item flag changed.
                        holder.progressbar.setVisibility(View.GONE);
                        holder.mainImage.setVisibility(View.VISIBLE);
                        holder.pauseImage.setVisibility(View.GONE);
                        Toast.makeText(mContext, "No Network", Toast.LENGTH_SHORT).show();

                    }

                }
            });
            // Pause clears only this item's playing flag. stop followed by seekToDefaultPosition
            // leaves the player idle, so the next play tap must prepare a source again, which the
            // play handler always does. removeCallbacksAndMessages(null) drops every pending
            // callback and message on the shared handler.
            holder.pauseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPendingList.get(position).setPlaying(false);
                    mExoModels.getPlayer().stop();
                    mExoModels.getPlayer().seekToDefaultPosition();
                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);
                    notifyDataSetChanged();

                }
            });
            // Pending, blocked and rejected rows fill all five text fields from the item; the
            // approved row sets only the title.
            holder.mainText.setText(mPendingList.get(position).title);
            holder.totaldownloads.setText(String.valueOf(mPendingList.get(position).totalDownloads));
            holder.moreviews.setText(String.valueOf(mPendingList.get(position).totalViews));
            holder.itemduration.setText(mPendingList.get(position).audioDuration);
            holder.itemSize.setText(mPendingList.get(position).audioSizeFormatted);

        }
    }

    /**
     * Draws an approved row with the same flags, progress animation, background cycle and play and
     * pause wiring as PendingShowView. Of the text fields, only the title is set afterwards.
     */
    private void ApprovedShowView(final SimpleViewHolder holder, final int position, final List<ApprovedRingtonesItem> mPendingList) {
        if (holder instanceof SimpleViewHolder) {
            // Same cycle as in PendingShowView: row 13 gives 13 mod 7 + 1 = 7, which selects
            // item_bg_progress_full.
            int selected = 1;
            for (int i = 1; i < position + 1; i++) {
                selected++;
                if (selected > 7) {
                    selected = 1;
                }
            }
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
            // A row that is still playeditem but no longer playing, for example after pause or at
            // the end of the track, is reset to zero like any other row.
            if (position == playeditem) {


                if (mPendingList.get(position).getPlaying()) {
                    Log.v("v", "I4MHERE");
                    // Example: 5000 ms into a 20000 ms track gives 250 thousandths, and the
                    // animation then runs 15000 ms to reach 1000.
                    Integer i = (int) ((mExoModels.getPlayer().getCurrentPosition() * 1000) / mExoModels.getPlayer().getDuration());
                    Log.v("v", "I4MHERE" + i + "-" + mExoModels.getPlayer().getCurrentPosition());
                    ProgressBarAnimation anim = new ProgressBarAnimation(
                            holder.progress_bar_item_ringtone_page_background, i, 1000);
                    anim.setDuration(mExoModels.getPlayer().getDuration() - mExoModels.getPlayer().getCurrentPosition());

                    holder.progress_bar_item_ringtone_page_background.startAnimation(anim);
                } else {
                    holder.progress_bar_item_ringtone_page_background.setProgress(0);

                }
            } else {
                holder.progress_bar_item_ringtone_page_background.setProgress(0);
            }
            if (selected == 1) {

                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 2) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 3) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 4) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 5) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 6) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 7) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            }


            // A tap on an approved row follows the same order as on a pending row: reset all
            // flags, mark this item preparing, post the view count, rebind, record the position,
            // build the source, swap the listener and prepare.
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new PrefManager(mContext).ISNetWorkAvailable()) {
                        try {
                            for (int i = 0; i < mPendingList.size(); i++) {
                                mPendingList.get(i).setPlaying(false);
                                mPendingList.get(i).setPreparing(false);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        // The spinner shows for this row from the rebind just below until the
                        // player reports STATE_READY or an error.
                        mPendingList.get(position).setPreparing(true);
                        ApiCalls.PostViewCount(mPendingList.get(position).id, mContext);

                        notifyDataSetChanged();

                        playeditem = position;
                        String url = mPendingList.get(position).filePath;
                        // Same source choice as for pending items: the local path first, then
                        // filePath when the local path is null.
                        if (mPendingList.get(position).getLocal() != null) {
                            mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(mPendingList.get(position).getLocal())));
                        } else if (url != null) {
                            try {
                                mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                            } catch (Exception exc) {
                            }
                        }
                        mExoModels.getPlayer().seekTo(0L);
                        // The player keeps only one of this adapter's listeners at a time.
                        // playerListener is a single field, so whichever ShowView method ran the
                        // latest tap took off the listener added by the tap before it.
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
                                // When the player becomes ready, this row is marked playing only
                                // if it is still playeditem. The rebind then hides the spinner and
                                // starts this row's progress animation.
                                if (playbackState == Player.STATE_READY) {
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
                                // At the end of the track the row goes back to its play icon, with
                                // the same teardown as the pause button in this method.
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

                            // On a playback error this row's flags are cleared and a short toast
                            // with the something_wrong string appears, so the row returns to its
                            // play icon.
                            @Override
                            public void onPlayerError(PlaybackException error) {
                                Log.v("v", "onPlayerError");
                                mPendingList.get(position).setPlaying(false);
                                mPendingList.get(position).setPreparing(false);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                                Log.v("v", "onPlaybackParametersChanged");
                            }

                            public void onSeekProcessed() {

                            }

                            @Override
                            public void onPositionDiscontinuity(int reason) {

                            }
                        };
                        mExoModels.getPlayer().addListener(playerListener);
                        // Playback starts by itself once the prepared source is ready, because
                        // playWhenReady is set first.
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
                    // Only this item's playing flag is cleared. The rebind then shows the play
                    // icon and resets the bar, because the row no longer counts as playing.
                    mPendingList.get(position).setPlaying(false);
                    mExoModels.getPlayer().stop();
                    mExoModels.getPlayer().seekToDefaultPosition();
                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);
                    notifyDataSetChanged();

                }
            });
            // Approved rows bind only the title; the download, view, duration and size fields are
            // not set for them.
            holder.mainText.setText(mPendingList.get(position).title);

        }
    }

    /**
     * Draws a blocked row with the same logic as PendingShowView, including all five text fields.
     */
    private void BlockedShowView(final SimpleViewHolder holder, final int position, final List<BlockedRingtonesItem> mPendingList) {
        if (holder instanceof SimpleViewHolder) {
            int selected = 1;
            for (int i = 1; i < position + 1; i++) {
                selected++;
                if (selected > 7) {
                    selected = 1;
                }
            }
            // The spinner shows between the tap and the player's STATE_READY or error callback,
            // because only those steps clear preparing.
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
            // Example: with playeditem 3 and row 3 playing, row 3 animates while rows 0 to 2 and 4
            // onward are set to zero.
            if (position == playeditem) {


                if (mPendingList.get(position).getPlaying()) {
                    Log.v("v", "I4MHERE");
                    // Example: 0 ms into the track gives 0 thousandths, so the animation spans the
                    // full duration from an empty bar.
                    Integer i = (int) ((mExoModels.getPlayer().getCurrentPosition() * 1000) / mExoModels.getPlayer().getDuration());
                    Log.v("v", "I4MHERE" + i + "-" + mExoModels.getPlayer().getCurrentPosition());
                    ProgressBarAnimation anim = new ProgressBarAnimation(
                            holder.progress_bar_item_ringtone_page_background, i, 1000);
                    anim.setDuration(mExoModels.getPlayer().getDuration() - mExoModels.getPlayer().getCurrentPosition());

                    holder.progress_bar_item_ringtone_page_background.startAnimation(anim);
                } else {
                    holder.progress_bar_item_ringtone_page_background.setProgress(0);

                }
            } else {
                holder.progress_bar_item_ringtone_page_background.setProgress(0);
            }
            if (selected == 1) {

                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 2) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 3) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 4) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 5) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 6) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 7) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            }


            // The play tap for blocked rows runs the same steps in the same order as for pending
            // rows, using this method's list and position.
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new PrefManager(mContext).ISNetWorkAvailable()) {
                        try {
                            for (int i = 0; i < mPendingList.size(); i++) {
                                mPendingList.get(i).setPlaying(false);
                                mPendingList.get(i).setPreparing(false);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        mPendingList.get(position).setPreparing(true);
                        // The count is posted with the item's id before the source is built.
                        ApiCalls.PostViewCount(mPendingList.get(position).id, mContext);

                        notifyDataSetChanged();

                        playeditem = position;
                        String url = mPendingList.get(position).filePath;
                        // When both the local path and filePath are null, no new source is built
                        // here.
                        if (mPendingList.get(position).getLocal() != null) {
                            mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(mPendingList.get(position).getLocal())));
                        } else if (url != null) {
                            try {
                                mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                            } catch (Exception exc) {
                            }
                        }
                        mExoModels.getPlayer().seekTo(0L);
                        if (playerListener != null) {
                            // Removing the old listener first stops a finished or replaced
                            // playback from changing flags in a list that is no longer shown.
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
                                // A STATE_READY that reaches a listener whose row is no longer
                                // playeditem clears that row's flags instead of marking it
                                // playing.
                                if (playbackState == Player.STATE_READY) {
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
                                // The ended state resets the row and the player in the same way as
                                // this method's pause button.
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

                            @Override
                            public void onPlayerError(PlaybackException error) {
                                Log.v("v", "onPlayerError");
                                // Clearing both flags on an error makes the rebind show this row's
                                // play icon instead of the spinner.
                                mPendingList.get(position).setPlaying(false);
                                mPendingList.get(position).setPreparing(false);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                                Log.v("v", "onPlaybackParametersChanged");
                            }

                            public void onSeekProcessed() {

                            }

                            @Override
                            public void onPositionDiscontinuity(int reason) {

                            }
                        };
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
                    // After stop the player is idle, and the next play tap prepares a source
                    // again.
                    mPendingList.get(position).setPlaying(false);
                    mExoModels.getPlayer().stop();
                    mExoModels.getPlayer().seekToDefaultPosition();
                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);
                    notifyDataSetChanged();

                }
            });
            // Blocked rows fill the title, download count, view count, duration text and formatted
            // size from the item.
            holder.mainText.setText(mPendingList.get(position).title);
            holder.totaldownloads.setText(String.valueOf(mPendingList.get(position).totalDownloads));
            holder.moreviews.setText(String.valueOf(mPendingList.get(position).totalViews));
            holder.itemduration.setText(mPendingList.get(position).audioDuration);
            holder.itemSize.setText(mPendingList.get(position).audioSizeFormatted);

        }
    }

    /**
     * Draws a rejected row the same way as a pending row, including all five text fields.
     */
    private void RejectedShowView(final SimpleViewHolder holder, final int position, final List<RejectedRingtonesItem> mPendingList) {
        if (holder instanceof SimpleViewHolder) {
            int selected = 1;
            for (int i = 1; i < position + 1; i++) {
                selected++;
                if (selected > 7) {
                    selected = 1;
                }
            }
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
            // Only the current row while it is playing gets the animation; every other case sets
            // progress to zero.
            if (position == playeditem) {


                if (mPendingList.get(position).getPlaying()) {
                    Log.v("v", "I4MHERE");
                    // Example: 29000 ms into a 30000 ms track gives 966 thousandths, because
                    // integer division drops the .67, and the animation lasts 1000 ms.
                    Integer i = (int) ((mExoModels.getPlayer().getCurrentPosition() * 1000) / mExoModels.getPlayer().getDuration());
                    Log.v("v", "I4MHERE" + i + "-" + mExoModels.getPlayer().getCurrentPosition());
                    ProgressBarAnimation anim = new ProgressBarAnimation(
                            holder.progress_bar_item_ringtone_page_background, i, 1000);
                    anim.setDuration(mExoModels.getPlayer().getDuration() - mExoModels.getPlayer().getCurrentPosition());

                    holder.progress_bar_item_ringtone_page_background.startAnimation(anim);
                } else {
                    holder.progress_bar_item_ringtone_page_background.setProgress(0);

                }
            } else {
                holder.progress_bar_item_ringtone_page_background.setProgress(0);
            }
            if (selected == 1) {

                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 2) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 3) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 4) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            } else if (selected == 5) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 6) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
            } else if (selected == 7) {
                holder.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
            }


            // The play tap for rejected rows runs the same steps as for pending rows, using this
            // method's list and position.
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new PrefManager(mContext).ISNetWorkAvailable()) {
                        try {
                            for (int i = 0; i < mPendingList.size(); i++) {
                                mPendingList.get(i).setPlaying(false);
                                mPendingList.get(i).setPreparing(false);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        mPendingList.get(position).setPreparing(true);
                        ApiCalls.PostViewCount(mPendingList.get(position).id, mContext);

                        notifyDataSetChanged();

                        playeditem = position;
                        String url = mPendingList.get(position).filePath;
                        // The local path wins over filePath, and both are turned into a
                        // progressive source built from the shared factories.
                        if (mPendingList.get(position).getLocal() != null) {
                            mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(mPendingList.get(position).getLocal())));
                        } else if (url != null) {
                            try {
                                mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                            } catch (Exception exc) {
                            }
                        }
                        mExoModels.getPlayer().seekTo(0L);
                        if (playerListener != null) {
                            mExoModels.getPlayer().removeListener(playerListener);
                        }
                        // This listener captures this method's list and position; each later tap
                        // takes it off the player before adding its own.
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
                                if (playbackState == Player.STATE_READY) {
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
                                // At the end of the track the player is stopped and rewound and
                                // the shared handler is cleared, as with the pause button.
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

                            @Override
                            public void onPlayerError(PlaybackException error) {
                                Log.v("v", "onPlayerError");
                                // The row's flags are cleared, the list is rebound and a toast
                                // reports the error.
                                mPendingList.get(position).setPlaying(false);
                                mPendingList.get(position).setPreparing(false);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                                Log.v("v", "onPlaybackParametersChanged");
                            }

                            public void onSeekProcessed() {

                            }

                            @Override
                            public void onPositionDiscontinuity(int reason) {

                            }
                        };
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
                    // Pause clears only this row's playing flag, because the play tap already
                    // cleared every other item's flags.
                    mPendingList.get(position).setPlaying(false);
                    mExoModels.getPlayer().stop();
                    mExoModels.getPlayer().seekToDefaultPosition();
                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);
                    notifyDataSetChanged();

                }
            });
            // Rejected rows fill the title, download count, view count, duration text and
            // formatted size from the item.
            holder.mainText.setText(mPendingList.get(position).title);
            holder.totaldownloads.setText(String.valueOf(mPendingList.get(position).totalDownloads));
            holder.moreviews.setText(String.valueOf(mPendingList.get(position).totalViews));
            holder.itemduration.setText(mPendingList.get(position).audioDuration);
            holder.itemSize.setText(mPendingList.get(position).audioSizeFormatted);

        }
    }

    /**
     * Takes the context used for resources, toasts and the network check, along with the shared
     * player models. playeditem starts from the models' stored position, so bind treats that row
     * as the current one from the first draw.
     */
    public SimpleAdapter(final Context context, final ExoPlyerModels mExoModels) {
        mContext = context;
        this.mExoModels = mExoModels;
        playeditem = mExoModels.getPlayerItem();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout. attachToRoot is false because RecyclerView adds the view
        // to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_ringtone_adapter_item,
                parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {

        // mTextView and mainText refer to the same ringtone_item_name view, so the ShowView method
        // called below sets the title on it a second time.
        if (holder != null) {
            // Uses the same priority as getItemCount: the first non-null, non-empty list among
            // approved, pending, blocked and rejected backs every row.
            if (mApprovedList != null && mApprovedList.size() > 0) {
                holder.mTextView.setText(mApprovedList.get(position).title);
            } else if (mPendingList != null && mPendingList.size() > 0) {
                holder.mTextView.setText(mPendingList.get(position).title);
            } else if (mBlockedList != null && mBlockedList.size() > 0) {
                holder.mTextView.setText(mBlockedList.get(position).title);
            } else if (mRejectedList != null && mRejectedList.size() > 0) {
                holder.mTextView.setText(mRejectedList.get(position).title);
            }
        }
        // getItemViewType is not overridden, so it returns the default 0 and this case runs for
        // every row. If all four lists are null or empty no method is called, but getItemCount
        // then returns 0 and no row is bound.
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                if (mApprovedList != null && mApprovedList.size() > 0) {
                    ApprovedShowView(holder, position, mApprovedList);
                } else if (mPendingList != null && mPendingList.size() > 0) {
                    PendingShowView(holder, position, mPendingList);
                } else if (mBlockedList != null && mBlockedList.size() > 0) {
                    BlockedShowView(holder, position, mBlockedList);
                } else if (mRejectedList != null && mRejectedList.size() > 0) {
                    RejectedShowView(holder, position, mRejectedList);
                }

        }


    }

    @Override
    public int getItemCount() {
        // Returns the size of the first non-empty list in the fixed order. For example, an empty
        // approved list and four pending items give 4, even when the blocked list holds 10.
        if (mApprovedList != null && mApprovedList.size() > 0) {
            return mApprovedList.size();
        } else if (mPendingList != null && mPendingList.size() > 0) {
            return mPendingList.size();
        } else if (mBlockedList != null && mBlockedList.size() > 0) {
            return mBlockedList.size();
        } else if (mRejectedList != null && mRejectedList.size() > 0) {
            return mRejectedList.size();
        } else {
            return 0;
        }

    }

    /**
     * Stores the reference only. Nothing is redrawn until the caller calls notifyDataSetChanged,
     * and the fixed order still applies, so a non-empty approved list hides pending data set here.
     */
    public void setpendingdata(List<PendingRingtonesItem> mPendingList) {
        this.mPendingList = mPendingList;
    }

    /**
     * Rejected items are shown only when the approved, pending and blocked lists are all null or
     * empty.
     */
    public void setRejecteddata(List<RejectedRingtonesItem> mRejectedList) {
        this.mRejectedList = mRejectedList;
    }

    /**
     * Blocked items are shown only when the approved and pending lists are both null or empty.
     */
    public void setBlockeddata(List<BlockedRingtonesItem> mBlockedList) {
        this.mBlockedList = mBlockedList;
    }

    /**
     * A non-empty approved list takes priority over the three other lists in both getItemCount and
     * onBindViewHolder.
     */
    public void setApproveddata(List<ApprovedRingtonesItem> mApprovedList) {
        this.mApprovedList = mApprovedList;
    }

    /**
     * Holds the views of one upload_ringtone_adapter_item row. The ShowView methods set the row's
     * text, the visibility of the spinner, play and pause views, and the background progress bar.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final TextView mTextView;
        public final ImageView mainImage;
        public final TextView mainText;
        public final TextView itemduration;
        public final TextView itemSize;
        public final ImageView movetonext;
        public final ProgressBar progressbar;
        public final ImageView pauseImage;
        public final TextView totaldownloads;
        public final TextView moreviews;
        public final ProgressBar progress_bar_item_ringtone_page_background;


        public SimpleViewHolder(View view) {
            super(view);
            // mTextView and mainText are looked up with the same id, so both refer to one
            // TextView.
            mTextView = view.findViewById(R.id.ringtone_item_name);
            mainImage = view.findViewById(R.id.image_view_item_ringtone_play);
            mainText = view.findViewById(R.id.ringtone_item_name);
            itemduration = view.findViewById(R.id.duration);
            itemSize = view.findViewById(R.id.item_size);
            movetonext = view.findViewById(R.id.clicktonext);
            totaldownloads = view.findViewById(R.id.downloads);
            // The small spinner shown while an item is preparing, separate from the background bar
            // that shows playback progress.
            progressbar = view.findViewById(R.id.progress_bar_item_ringtone_play);
            pauseImage = view.findViewById(R.id.image_view_item_ringtone_pause);
            moreviews = view.findViewById(R.id.moreviews);
            progress_bar_item_ringtone_page_background = (ProgressBar) view.
                    findViewById(R.id.progress_bar_item_ringtone_page_background);
        }
    }
}
