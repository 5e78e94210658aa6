/*
 * Feeds a RecyclerView from a list of DataItem, turning each entry into a ringtone row, a native
 * ad row or, for a null entry, a loading row. A tap on a row's play image reaches PlayMethod.
 * PlayMethod clears the items' playing and preparing flags, marks the tapped item as preparing,
 * builds a progressive media source from its local uri or file path, and starts the player shared
 * through ExoPlyerModels. One Player.Listener then moves that item to playing or back to idle and
 * rebinds the list, and binding draws the icons from those flags. Binding also reads the favourite
 * table through DBManager and the purchase and reward flags from preferences. A scroll listener
 * asks for the next page once, and asks again only after setLoaded is called.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.dalridex.freetones.interfaces.OnLoadMoreListner;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.global.ApiCalls;
import com.dalridex.freetones.services.model.ExoPlyerModels;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.utils.PrefManager;
import com.dalridex.freetones.viewholders.AdTemplateViewHolder;
import com.dalridex.freetones.viewholders.LatestToneHolder;
import com.dalridex.freetones.viewholders.ProgressViewHolder;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

/**
 * Rows are drawn from the flags on the items, so playback changes reach the screen only through
 * the notify calls that follow each flag change.
 */
public class RingtonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference as given to setData; PlayMethod and the player listener change flags on
     * its items, and a null entry stands for the loading row.
     */
    private List<DataItem> mDataItemList;
    private RingtoneItemClick mclickListner;
    private OnLoadMoreListner mloadlistner;
    private final Context mContext;
    private final RecyclerView mRecyclerview;
    /**
     * Supplies the shared player, the data source and extractor factories used to build media
     * sources, and the main handler cleared on pause or end.
     */
    private final ExoPlyerModels mExoModels;
    private final DBManager dbManager;
    private PrefManager prefManager;
    private SharedPreferences sharedPreferences;

    public RingtoneItemClick getMclickListner() {
        return mclickListner;
    }

    public OnLoadMoreListner getMloadlistner() {
        return mloadlistner;
    }

    private final int VIEW_ITEM = 1;
    /**
     * View type for a null entry; the value 2 keeps it apart from the ad type 1 and the ringtone
     * type 0 returned by getItemViewType.
     */
    private final int VIEW_PROG = 2;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager only on scrolls where the last row is fully visible.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load-more request is sent until setLoaded, so scrolls while the last
     * row stays in view send no repeat request.
     */
    private boolean loading = false;
    /**
     * Position of the row last sent to the player, seeded from ExoPlyerModels in the constructor.
     * Binding compares each position with it to pick the row that gets the progress animation, and
     * the player listener compares its own position with it.
     */
    private Integer playeditem = -1;
    /**
     * Shared by all rows: it holds the last favourite value read at bind or set by a tap, not a
     * per-row value.
     */
    private boolean IsFav;
    private LatestToneHolder mHolder;
    /**
     * Built by PlayMethod. If an item has neither a local path nor a file path, or building from
     * the uri throws, the value from the previous play is prepared again.
     */
    private ProgressiveMediaSource mediaSource;
    /**
     * The one listener this adapter keeps on the shared player, for the row last sent to it.
     */
    private Player.Listener playerListener;

    /**
     * The scroll listener is attached only if the RecyclerView already has a LinearLayoutManager
     * here, so the layout manager must be set before this adapter is made.
     */
    public RingtonesAdapter(Context context, RecyclerView mRecyclerview, RingtoneItemClick mItemClick, OnLoadMoreListner mLoadListner, ExoPlyerModels exoPlyerModels) {


        this.mContext = context;
        this.mclickListner = mItemClick;
        this.mloadlistner = mLoadListner;
        this.mRecyclerview = mRecyclerview;
        this.mExoModels = exoPlyerModels;
        dbManager = new DBManager(context);
        playeditem = exoPlyerModels.getPlayerItem();

        prefManager = new PrefManager(mContext);
        sharedPreferences = mContext.getSharedPreferences("mypref", 0);


        if (mRecyclerview.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerview
                    .getLayoutManager();

            mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (isLastItemDisplaying(recyclerView)) {


                        totalItemCount = linearLayoutManager.getItemCount();

                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                        // With 20 items and position 19 fully visible, 20 <= 19 + 5 holds, so the
                        // request fires. loading is then set to true even when no listener is
                        // registered.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                            if (getMloadlistner() != null) {
                                getMloadlistner().OnScrollLoadMore();
                            }
                            loading = true;
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    /**
     * Returns true only for a non-empty list whose last adapter position is fully visible. For
     * example, with 10 items, true when row 9 is wholly on screen and false while it is cut off.
     * The cast relies on the LinearLayoutManager check in the constructor.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    int visibleItemCount, firstVisibleItem, previousTotal = 0;


    /**
     * Ringtone row type, and the type onCreateViewHolder inflates as a LatestToneHolder.
     */
    public static final int MENU_ITEM_VIEW_TYPE = 0;

    // The unified native ad view type.
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    private APIInterface apiInterface;

    /**
     * Determines the view type for the given position.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row. A non-null entry carrying a native ad is an ad row, and
        // any other entry is a ringtone row.
        if (mDataItemList.get(position) != null) {
            return mDataItemList.get(position).getNativead() != null ? UNIFIED_NATIVE_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }
        return VIEW_PROG;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;

        // Each known type gets its own layout and holder, and any other type returns null.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ringtone_item_new, viewGroup, false);
                return new LatestToneHolder(view);
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_template_small, viewGroup, false);
                return new AdTemplateViewHolder(view);
            case VIEW_PROG:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar_item, viewGroup, false);
                return new ProgressViewHolder(view);
        }
        return null;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Colour index for this row, advanced by the loop below and read by the drawable switch.
        int clr = 1;
        int viewtype = getItemViewType(position);
        switch (viewtype) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                AdTemplateViewHolder adTemplateViewHolder = ((AdTemplateViewHolder) holder);
                adTemplateViewHolder.setUnifiedNativeAd(mDataItemList.get(position).getNativead());
                return;

            case MENU_ITEM_VIEW_TYPE:
                if (holder instanceof LatestToneHolder) {
                    LatestToneHolder holder1 = (LatestToneHolder) holder;
                    // The most recently bound ringtone holder.
                    mHolder = holder1;


                    // Cycle the colour index 1..7 by position
                    for (int i = 1; i < position + 1; i++) {
                        // The loop runs position times. Position 0 leaves clr at 1, position 6
                        // gives 7 and position 7 wraps to 1, so clr is position mod 7 plus 1.
                        clr++;
                        if (clr > 7) {
                            clr = 1;
                        }


                    }


                    // Preparing is checked before playing, so a row flagged both shows the
                    // spinner. With neither flag set, the row shows the play image.
                    if (mDataItemList.get(position).getPreparing()) {
                        holder1.progressbar.setVisibility(View.VISIBLE);
                        holder1.mainImage.setVisibility(View.GONE);
                        holder1.pauseImage.setVisibility(View.GONE);
                    } else if (mDataItemList.get(position).getPlaying()) {
                        holder1.progressbar.setVisibility(View.GONE);
                        holder1.mainImage.setVisibility(View.GONE);
                        holder1.pauseImage.setVisibility(View.VISIBLE);
                    } else {


                        Log.v("PAUSE", "YES");
                        holder1.progressbar.setVisibility(View.GONE);
                        holder1.mainImage.setVisibility(View.VISIBLE);
                        holder1.pauseImage.setVisibility(View.GONE);
                    }


                    // Only the row equal to playeditem gets an animation, and only while it plays.
                    // Every other row has its progress reset to 0, so a recycled holder shows no
                    // progress from another row.
                    if (position == playeditem) {
                        if (mDataItemList.get(position).getPlaying()) {
                            Log.v("v", "I4MHERE");
                            // Progress is on a 0 to 1000 scale. At 15000 ms of a 30000 ms tone
                            // this gives 500, and the animation runs from 500 to 1000 over the
                            // remaining 15000 ms.
                            int songpercentage = (int) ((mExoModels.getPlayer().getCurrentPosition() * 1000L / mExoModels.getPlayer().getDuration()));
                            Log.v("v", "I4MHERE" + songpercentage + "-" + mExoModels.getPlayer().getCurrentPosition());
                            ProgressBarAnimation anim = new ProgressBarAnimation(holder1.progress_bar_item_ringtone_page_background, songpercentage, 1000f);
                            try {
                                // If the current position is past the reported duration, the
                                // remaining time is negative, Animation.setDuration throws
                                // IllegalArgumentException, and a 5000 ms run is used instead.
                                anim.setDuration(mExoModels.getPlayer().getDuration() - mExoModels.getPlayer().getCurrentPosition());
                            } catch (IllegalArgumentException e) {
                                anim.setDuration(5000);
                            }

                            holder1.progress_bar_item_ringtone_page_background.startAnimation(anim);
                        } else {
                            holder1.progress_bar_item_ringtone_page_background.setProgress(0);
                        }
                    } else {
                        holder1.progress_bar_item_ringtone_page_background.setProgress(0);

                    }


                    // Only two drawables are used. A clr of 3, 5 or 6 gets bg_progress_full and
                    // the other values get item_bg_progress_full, so position 2 (clr 3) gets
                    // bg_progress_full.
                    switch (clr) {
                        case 1:
                            holder1.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;
                        case 2:
                            holder1.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;
                        case 3:
                            holder1.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                            break;
                        case 4:
                            holder1.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;
                        case 5:
                            holder1.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                            break;
                        case 6:
                            holder1.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_progress_full));
                            break;
                        case 7:
                            holder1.progress_bar_item_ringtone_page_background.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.item_bg_progress_full));
                            break;
                    }

                    // Hands the whole list, the position and this row's lock image to the click
                    // callback.
                    holder1.movetonext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMclickListner().setOnItemClikListner(mDataItemList, position, ((LatestToneHolder) holder).lockImage);
                        }
                    });

                    // The lock shows only for a Premium item, compared without case, when no
                    // purchase is stored and no reward is flagged. Items without a feature value,
                    // or with a purchase stored, leave the lock visibility as it was.
                    if (mDataItemList.get(position).ringtoneFeature != null) {
                        if (!sharedPreferences.getBoolean("isPurchased", false)) {
                            if (mDataItemList.get(position).ringtoneFeature.equalsIgnoreCase("Premium")) {
                                if (!new PrefManager(mContext).isRewardedPlayed()) {
                                    holder1.lockImage.setVisibility(View.VISIBLE);
                                } else {
                                    holder1.lockImage.setVisibility(View.GONE);
                                    // Clearing the flag here means the reward set by playsong
                                    // hides the lock on one bound Premium row. The next Premium
                                    // row that is bound shows the lock again.
                                    new PrefManager(mContext).setIsRewardPlayed(false);

                                }

                            }

                        }
                    }


                    // Playback needs a network. An item whose feature is null starts nothing, and
                    // a Premium item without a purchase goes to the lock callback instead of
                    // playing.
                    holder1.mainImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (new PrefManager(mContext).ISNetWorkAvailable()) {
                                if (mDataItemList.get(position).ringtoneFeature != null) {
                                    if (!sharedPreferences.getBoolean("isPurchased", false)) {
                                        if (mDataItemList.get(position).ringtoneFeature.equalsIgnoreCase("Premium")) {
                                            getMclickListner().setOnLockClickListner(mDataItemList, position);
                                        } else {


                                            PlayMethod(position);
                                        }
                                    } else {


                                        PlayMethod(position);

                                    }
                                }
                            } else {
                                // With no network, the row is put back to its idle icons before
                                // the toast.
                                holder1.progressbar.setVisibility(View.GONE);
                                holder1.mainImage.setVisibility(View.VISIBLE);
                                holder1.pauseImage.setVisibility(View.GONE);
                                Toast.makeText(mContext, "No Network", Toast.LENGTH_SHORT).show();
                            }


                        }
                    });


                    // Clears only the playing flag, stops the player and rewinds it, then drops
                    // every pending message and task on the shared main handler before rebinding
                    // all rows.
                    holder1.pauseImage.setOnClickListener(v -> {
                        mDataItemList.get(position).setPlaying(false);
                        mExoModels.getPlayer().stop();
                        mExoModels.getPlayer().seekToDefaultPosition();
                        mExoModels.getMainHandler().removeCallbacksAndMessages(null);
                        notifyDataSetChanged();
                    });


                    holder1.mainText.setText(mDataItemList.get(position).title);
                    holder1.totaldownloads.setText(String.valueOf(mDataItemList.get(position).totalDownloads));
                    holder1.moreviews.setText(String.valueOf(mDataItemList.get(position).totalViews));
                    holder1.itemduration.setText(mDataItemList.get(position).audioDuration);
                    holder1.itemSize.setText(mDataItemList.get(position).audioSizeFormatted);



                    // The info icon is shown only when there is a description to put in the
                    // tooltip.
                    if (mDataItemList.get(position).description != null) {
                        holder1.info.setVisibility(View.VISIBLE);
                    } else {
                        holder1.info.setVisibility(View.GONE);
                    }

                    holder1.info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The tooltip uses the fixed id 101 and closes on a tap inside or
                            // outside it or after 4000 ms. Its text has three blank lines above
                            // and below the description, and its width is capped at 600.
                            Tooltip.make(mContext,
                                    new Tooltip.Builder(101)
                                            .anchor(v, Tooltip.Gravity.BOTTOM)
                                            .closePolicy(new Tooltip.ClosePolicy()
                                                    .insidePolicy(true, false)
                                                    .outsidePolicy(true, false), 4000)
                                            .activateDelay(900)
                                            .showDelay(400)
                                            .text("\n\n\n" + mDataItemList.get(position).description + "\n\n\n")
                                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                                            .maxWidth(600)
                                            .withArrow(true)
                                            .withOverlay(true)

                                            .build()
                            ).show();
                        }
                    });

                    // Reads the favourite flag for this id on every bind. An id with no row shows
                    // the empty heart, so a recycled holder does not keep its previous icon.
                    dbManager.open();
                    Cursor cursor = dbManager.getFavvalue(mDataItemList.get(position).id);

                    // If several rows match the id, the loop ends with the icon and IsFav taken
                    // from the last row.
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                if (cursor.getInt(cursor.getColumnIndex("isfavourite")) == 1) {
                                    IsFav = true;
                                    holder1.favroite.setImageResource(R.drawable.ic_baseline_favorite_24);
                                } else {
                                    IsFav = false;
                                    holder1.favroite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                                }
                            } while (cursor.moveToNext());
                        }
                    } else {
                        holder1.favroite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                    }
                    // The cursor is closed before the database, so its rows are read only while
                    // the database is open.
                    if (cursor != null) {
                        cursor.close();
                    }
                    dbManager.close();
                    // A tap flips the stored flag with favupdate when a row exists, or inserts one
                    // marked true when none does. The rebind then draws the heart from the table.
                    // For example, a stored 1 is updated to false and the row shows the empty
                    // heart.
                    holder1.favroite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            dbManager.open();

                            Cursor cursor = dbManager.getFavvalue(mDataItemList.get(position).id);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {

                                    if (cursor.getInt(cursor.getColumnIndex("isfavourite")) == 1) {
                                        IsFav = false;

                                        dbManager.favupdate(mDataItemList.get(position).id, mDataItemList.get(position).filePath, mDataItemList.get(position).totalViews, mDataItemList.get(position).title, mDataItemList.get(position).totalDownloads, IsFav, mDataItemList.get(position).ringtoneFeature);
                                    } else {

                                        IsFav = true;
                                        dbManager.favupdate(mDataItemList.get(position).id, mDataItemList.get(position).filePath, mDataItemList.get(position).totalViews, mDataItemList.get(position).title, mDataItemList.get(position).totalDownloads, IsFav, mDataItemList.get(position).ringtoneFeature);

                                    }


                                } else {


                                    dbManager.fav_insert(mDataItemList.get(position).id, mDataItemList.get(position).filePath, mDataItemList.get(position).totalViews, mDataItemList.get(position).title, mDataItemList.get(position).totalDownloads, true, mDataItemList.get(position).ringtoneFeature);
                                }
                                cursor.close();
                            }
                            dbManager.close();
                            // Rebinds only this row, which reopens the database to read the value
                            // just written.
                            notifyItemChanged(position);


                        }
                    });

                }

                break;

            case VIEW_PROG:
                break;

        }
        // Reached for the loading row, and also after the ringtone case breaks, where the
        // instanceof check does not match.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes when entries are inserted before it.
        return position;
    }

    @Override
    public int getItemCount() {
        // Until setData is called the list is null, and the adapter reports no rows.
        return mDataItemList == null ? 0 : mDataItemList.size();
    }


    /**
     * Stores the caller's list itself and notifies nothing, so the view refreshes only after a
     * separate notify call.
     */
    public void setData(List<DataItem> dataItems) {

        mDataItemList = dataItems;
    }

    /**
     * Reopens the load-more trigger. Until this is called, scrolling to the end sends no new
     * request.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Starts playback of one row. It resets flags, marks the row preparing, posts a view count,
     * picks a source, swaps the player listener and prepares the player. The row's icons then
     * follow the listener's callbacks.
     */
    private void PlayMethod(final int position) {


        try {
            // Clears the items' flags before the tapped row is marked. The catch covers any
            // exception from an entry, such as a null loading row.
            for (int i = 0; i < mDataItemList.size(); i++) {
                mDataItemList.get(i).setPlaying(false);
                mDataItemList.get(i).setPreparing(false);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


        mDataItemList.get(position).setPreparing(true);
        // The view count is posted on each play tap, before the player has loaded anything.
        ApiCalls.PostViewCount(mDataItemList.get(position).id, mContext);
        // This rebind shows the spinner on the tapped row and play icons on the others.
        notifyDataSetChanged();
        // Set before the listener exists, so a ready event from an earlier position marks that
        // earlier row idle, not playing.
        playeditem = position;

        String url = mDataItemList.get(position).filePath;





        // A local path is preferred over the remote file path.
        if (mDataItemList.get(position).getLocal() != null) {
            mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(mDataItemList.get(position).getLocal())));
        } else {




            if (url != null) {
                try {


                    mediaSource = new ProgressiveMediaSource.Factory(mExoModels.getDataSourceFactory(), mExoModels.getExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)));

                } catch (Exception ignored) {

                }

            }

        }
        // Rewinds to 0 before the new source is prepared.
        mExoModels.getPlayer().seekTo(0);

        // The listener of the previous play is taken off, so one listener, bound to this position,
        // follows the player.
        if (playerListener != null) {
            mExoModels.getPlayer().removeListener(playerListener);
        }
        // Each listener keeps the position it was made for and reads and writes only that item's
        // flags.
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

                // On ready, the listener's row becomes playing if it is still the played position,
                // and idle otherwise. The preparing flag is cleared in both cases.
                if (playbackState == Player.STATE_READY) {
                    if (playeditem == position) {
                        mDataItemList.get(position).setPlaying(true);
                        mDataItemList.get(position).setPreparing(false);
                        Log.v("getDuration", "=" + mExoModels.getPlayer().getDuration());
                    } else {
                        mDataItemList.get(position).setPlaying(false);
                        mDataItemList.get(position).setPreparing(false);
                    }
                    notifyDataSetChanged();

                }


                // At the end of a tone, the same steps as a pause tap run, so the row returns to
                // its play icon.
                if(playbackState==Player.STATE_ENDED){
                    mDataItemList.get(position).setPlaying(false);
                    mExoModels.getPlayer().stop();
                    mExoModels.getPlayer().seekToDefaultPosition();
                    mExoModels.getMainHandler().removeCallbacksAndMessages(null);
                    notifyDataSetChanged();
                }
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
                mDataItemList.get(position).setPlaying(false);
                mDataItemList.get(position).setPreparing(false);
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
        // The listener is attached before prepare, so it sees the first state changes of the new
        // source.
        mExoModels.getPlayer().addListener(playerListener);
        // Playing as soon as ready means STATE_READY is the point where the row switches to its
        // pause icon.
        mExoModels.getPlayer().setPlayWhenReady(true);
        mExoModels.getPlayer().prepare(mediaSource);
    }

    /**
     * Marks a reward as played and rebinds, so the lock check at bind sees the flag. It then plays
     * the position directly, without the network and Premium checks of a tap.
     */
    public void playsong(int position) {
        new PrefManager(mContext).setIsRewardPlayed(true);
        notifyDataSetChanged();
        PlayMethod(position);
    }
}
