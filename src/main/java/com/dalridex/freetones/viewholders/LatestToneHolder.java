/*
 * Holds the views of one ringtone row so that list adapters can bind a tone without searching the
 * layout again. Every view is looked up once, when the holder is created, and kept in a final
 * public field that binding code sets directly.
 */
package com.dalridex.freetones.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.R;

/**
 * One ringtone row (ringtone_item_new): the same views as the favourite and upload rows, plus the
 * lock shown on premium tones.
 */
public class LatestToneHolder extends RecyclerView.ViewHolder {

    /**
     * Each of these is null if the inflated layout lacks the matching id.
     */
    public final TextView mainText, itemduration, itemSize, totaldownloads, moreviews;
    /**
     * Two image fields are bound to ids whose names differ from theirs: info to fav and favroite
     * to make_fav.
     */
    public final ImageView mainImage, pauseImage, movetonext, info, favroite, lockImage;
    public final ProgressBar progressbar;
    /**
     * A second progress bar, separate from progressbar, bound to the row's page_background id.
     */
    public final ProgressBar progress_bar_item_ringtone_page_background;

    /**
     * The view passed in must already be inflated from ringtone_item_new, since every lookup
     * happens here.
     */
    public LatestToneHolder(View v) {
        super(v);
        mainText = v.findViewById(R.id.ringtone_item_name);
        mainImage = v.findViewById(R.id.image_view_item_ringtone_play);
        itemduration = v.findViewById(R.id.duration);
        itemSize = v.findViewById(R.id.item_size);
        movetonext = v.findViewById(R.id.clicktonext);
        totaldownloads = v.findViewById(R.id.downloads);
        progressbar = v.findViewById(R.id.progress_bar_item_ringtone_play);
        pauseImage = v.findViewById(R.id.image_view_item_ringtone_pause);
        moreviews = v.findViewById(R.id.moreviews);
        progress_bar_item_ringtone_page_background = v.findViewById(R.id.progress_bar_item_ringtone_page_background);
        info = v.findViewById(R.id.fav);
        favroite = v.findViewById(R.id.make_fav);
        lockImage = v.findViewById(R.id.lock_image);
    }
}
