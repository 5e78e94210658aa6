package com.dalridex.freetones.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.R;

/**
 * One ringtone row of the home lists (home_item): name, download and view counts, the image that
 * opens it and the lock shown on premium tones.
 */
public class HomeRingtoneItemHolder extends RecyclerView.ViewHolder {

    public final TextView mName, mDownload, mviews;
    public final ImageView mImage, mImageLock;

    public HomeRingtoneItemHolder(View v) {
        super(v);
        mName = v.findViewById(R.id.home_item_name);
        mDownload = v.findViewById(R.id.home_item_downloads);
        mviews = v.findViewById(R.id.home_item_views);
        mImage = v.findViewById(R.id.home_item_image);
        mImageLock = v.findViewById(R.id.home_item_lock);
    }
}
