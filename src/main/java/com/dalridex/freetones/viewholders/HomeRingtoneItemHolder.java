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
        mName = (TextView) v.findViewById(R.id.home_item_name);
        mDownload = (TextView) v.findViewById(R.id.home_item_downloads);
        mviews = (TextView) v.findViewById(R.id.home_item_views);
        mImage = (ImageView) v.findViewById(R.id.home_item_image);
        mImageLock = (ImageView) v.findViewById(R.id.home_item_lock);
    }
}
