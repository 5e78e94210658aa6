/*
 * Builds the ringtone swipe pages and drives one shared ExoPlayer from them. playsong clears every
 * item's flags, marks the chosen item as preparing, remembers its index and prepares a progressive
 * source. The player listener then rewrites that remembered item's preparing and playing flags on
 * each playback state. Every flag change calls notifyDataSetChanged. Because getItemPosition
 * answers POSITION_NONE, the ViewPager rebuilds every page through instantiateItem, which turns
 * the flags back into the spinner, pause and play icons. The lock state is read from the "mypref"
 * isPurchased flag each time a page is built.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dalridex.freetones.R;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.global.ApiCalls;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.ui.widgets.RingtonesViewpager;
import com.dalridex.freetones.viewholders.LatestToneHolder;

import java.util.List;

/**
 * The ringtone cards of the swipe screen, one ringtone_item_new per page, played through the
 * screen's player. Play on a locked premium tone goes to the lock handler instead; the arrow moves
 * to the next page. notifyDataSetChanged redraws every page from the items' preparing and playing
 * flags.
 */
public class RingtonePagerAdapter extends PagerAdapter {

    private final List<DataItem> mDataList;
    private final Context mContext;
    private final SimpleExoPlayer player;
    /**
     * Replaced on every playsong call; the value passed to the constructor is kept only until
     * then.
     */
    private MediaSource mediaSource;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;
    /**
     * In this file it is used only to drop every pending callback and message when pause is
     * tapped.
     */
    private final Handler mainHandler;
    /**
     * Index of the tone last sent to the player; the listener updates only this item, and it
     * ignores state changes while the index is negative or past the end of the list.
     */
    private Integer playeditem;
    private final RingtonesViewpager viewPager;
    private final RingtoneItemClick mClickListner;
    private final SharedPreferences sharedPreferences;

    /**
     * Of the player setup objects passed in, only the player, the data source and extractor
     * factories, and the handler are kept. The track selection, renderer, bandwidth and load
     * control objects are not stored.
     */
    public RingtonePagerAdapter(List<DataItem> dataList, Context context, SimpleExoPlayer player, MediaSource mediaSource,
                                AdaptiveTrackSelection.Factory trackSelectionFactory, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler mainHandler,
                                DefaultRenderersFactory renderersFactory, DefaultBandwidthMeter bandwidthMeter,
                                DefaultLoadControl loadControl, DefaultTrackSelector trackSelector, Integer playedItem,
                                RingtonesViewpager viewPager, RingtoneItemClick clickListner) {
        mDataList = dataList;
        mContext = context;
        this.player = player;
        this.mediaSource = mediaSource;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.mainHandler = mainHandler;
        playeditem = playedItem;
        this.viewPager = viewPager;
        mClickListner = clickListner;
        // Read each time a page is built, so after a purchase the next redraw shows premium tones
        // unlocked.
        sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // The played item shows the spinner while buffering and pause while ready; stopping, an
        // error or the end of the tone clears both.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playeditem >= 0 && playeditem < mDataList.size()) {
                    mDataList.get(playeditem).setPreparing(playbackState == Player.STATE_BUFFERING);
                    mDataList.get(playeditem).setPlaying(playbackState == Player.STATE_READY);
                    // Redraws all pages, because getItemPosition returns POSITION_NONE.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Only shows a toast; the flags are left to the state callback.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ringtone_item_new, container, false);
        LatestToneHolder holder = new LatestToneHolder(view);
        DataItem item = mDataList.get(position);
        holder.mainText.setText(item.title);
        holder.totaldownloads.setText(String.valueOf(item.totalDownloads));
        holder.moreviews.setText(String.valueOf(item.totalViews));
        holder.itemduration.setText(item.audioDuration);
        holder.itemSize.setText(item.audioSizeFormatted);
        holder.progressbar.setVisibility(item.getPreparing() ? View.VISIBLE : View.GONE);
        // Preparing wins over playing, so exactly one of the spinner, pause and play icons shows.
        // For example, preparing true with playing true still shows only the spinner.
        holder.pauseImage.setVisibility(!item.getPreparing() && item.getPlaying() ? View.VISIBLE : View.GONE);
        holder.mainImage.setVisibility(!item.getPreparing() && !item.getPlaying() ? View.VISIBLE : View.GONE);
        // Locked means a ringtoneFeature of Premium in any letter case while "isPurchased" in
        // "mypref" is false or absent. A locked tone sends its play tap to setOnLockClickListner
        // instead of playing.
        final boolean locked = "Premium".equalsIgnoreCase(item.ringtoneFeature) && !sharedPreferences.getBoolean("isPurchased", false);
        holder.lockImage.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.mainImage.setOnClickListener(v -> {
            if (locked) {
                mClickListner.setOnLockClickListner(mDataList, position);
            } else {
                playsong(position);
            }
        });
        holder.pauseImage.setOnClickListener(v -> {
            // Stopping puts the player in its idle state, which the listener turns into cleared
            // flags and the play icon; the seek then rewinds to the default position.
            player.stop();
            player.seekToDefaultPosition();
            mainHandler.removeCallbacksAndMessages(null);
        });
        // Uses this page's own position, not the pager's current item.
        holder.movetonext.setOnClickListener(v -> viewPager.setCurrentItem(position + 1));
        container.addView(view);
        return view;
    }

    /**
     * Plays the tone at position from its local file if it has one, else from its URL, and counts
     * the view. Every other item's flags are cleared first.
     */
    public void playsong(int position) {
        for (DataItem item : mDataList) {
            item.setPlaying(false);
            item.setPreparing(false);
        }
        // Marked as preparing before the player reports buffering, so the spinner shows at once.
        mDataList.get(position).setPreparing(true);
        // Stored before prepare, so the listener's first state change updates this item rather
        // than the previous one.
        playeditem = position;
        notifyDataSetChanged();
        // The view is counted when play is requested, before the tone has loaded and whether or
        // not it then plays.
        ApiCalls.PostViewCount(mDataList.get(position).id, mContext);
        String url = mDataList.get(position).getLocal() != null ? mDataList.get(position).getLocal() : mDataList.get(position).filePath;
        // A local path and a remote URL both go through the same progressive source once parsed
        // into a Uri.
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        // Set before prepare, so playback starts by itself as soon as buffering finishes.
        player.setPlayWhenReady(true);
        player.setMediaSource(mediaSource);
        player.prepare();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as gone on each notify, so the ViewPager destroys and recreates all of
        // them. Without this, flag changes would not show on pages that are already built.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
