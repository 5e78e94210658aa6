/*
 * Shows the first few home ringtones, at most five, from the list passed to setData. Each row
 * shows title, downloads and views. A lock icon is made visible for items whose ringtoneFeature
 * equals "Premium" in any letter case, unless the "isPurchased" flag in the "mypref" preferences
 * is true. Tapping the image hands the whole list, the position and the lock view to the
 * RingtoneItemClick.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.R;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.viewholders.HomeRingtoneItemHolder;

import java.util.List;

public class LatestHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final Context mContext;
    private final SharedPreferences sharedPreferences;
    private final RingtoneItemClick mListner;


    private List<DataItem> mDataList;

    public RingtoneItemClick getmListner() {
        return mListner;
    }

    public LatestHomeAdapter(Context context, final RingtoneItemClick listner) {
        mContext = context;
        mListner = listner;
        sharedPreferences = context.getSharedPreferences("mypref", 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item, parent, false);

        return new HomeRingtoneItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeRingtoneItemHolder) {
            final HomeRingtoneItemHolder ringtoneItemHolder = (HomeRingtoneItemHolder) holder;
            ringtoneItemHolder.mDownload.setText(String.valueOf(mDataList.get(position).totalDownloads));
            ringtoneItemHolder.mName.setText(mDataList.get(position).title);
            ringtoneItemHolder.mviews.setText(String.valueOf(mDataList.get(position).totalViews));

            // The purchase flag is read on every bind, so a change to it shows up on the next
            // rebind.
            if (!sharedPreferences.getBoolean("isPurchased", false) && mDataList
                    .get(position).ringtoneFeature.equalsIgnoreCase("Premium")) {
                ringtoneItemHolder.mImageLock.setVisibility(View.VISIBLE);

            }
            ringtoneItemHolder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lock view is passed along so the listener can act on this row's lock.
                    getmListner().setOnItemClikListner(mDataList, position, ringtoneItemHolder.mImageLock);
                }
            });


        }


    }

    @Override
    public int getItemCount() {
        // The count is capped at five: 12 items show 5 rows, and 3 items show 3. setData must run
        // first, since mDataList is read here.
        if (mDataList.size() >= 5) {
            return 5;
        } else {

            return mDataList.size();
        }
    }


    public void setData(List<DataItem> listItems) {
        mDataList = listItems;
    }
}
