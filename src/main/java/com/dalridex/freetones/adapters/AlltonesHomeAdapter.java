/*
 * Binds a list of ringtone records into home_item rows of a RecyclerView, showing each one's
 * download count, view count and title, with at most five rows. A purchase flag in shared
 * preferences decides whether rows marked premium show a lock image. Row clicks are passed to the
 * RingtoneItemClick listener along with the whole list, the position and that row's lock view.
 * setData has to be called before the RecyclerView asks for the item count, because getItemCount
 * reads the list directly.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.InterstitialUtils;
import com.dalridex.freetones.R;
import com.dalridex.freetones.interfaces.RingtoneItemClick;
import com.dalridex.freetones.services.models.DataItem;
import com.dalridex.freetones.viewholders.HomeRingtoneItemHolder;

import java.util.List;

public class AlltonesHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RingtoneItemClick mListner;
    private final SharedPreferences sharedPreferences;
    private final Context mContext;
    private int addcount = 0;
    private List<DataItem> mDataList;

    public RingtoneItemClick getmListner() {
        return mListner;
    }

    public AlltonesHomeAdapter(Context context, RingtoneItemClick click) {
        // Reads the same "mypref" preferences file that CategoriesAdapter reads for the
        // isPurchased flag.
        sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        mContext = context;
        mListner = click;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item, parent, false);
        // Calls init on the shared InterstitialUtils instance with the adapter's context every
        // time a row view is created, not once per adapter.
        InterstitialUtils.getSharedInstance().init(mContext);
        return new HomeRingtoneItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeRingtoneItemHolder) {
            HomeRingtoneItemHolder homeRingtoneItemHolder = (HomeRingtoneItemHolder) holder;
            homeRingtoneItemHolder.mDownload.setText(String.valueOf(mDataList.get(position).totalDownloads));
            homeRingtoneItemHolder.mviews.setText(String.valueOf(mDataList.get(position).totalViews));
            homeRingtoneItemHolder.mName.setText(mDataList.get(position).title);
            // The flag defaults to false, so premium rows show the lock until a purchase has been
            // stored.
            if (!sharedPreferences.getBoolean("isPurchased", false)) {
                // The match ignores case, so "premium" and "PREMIUM" also count.
                if (mDataList.get(position).ringtoneFeature.equalsIgnoreCase("Premium")) {
                    homeRingtoneItemHolder.mImageLock.setVisibility(View.VISIBLE);
                }
            }
            // The position is captured when the row is bound, and the listener gets the full list
            // rather than a single item.
            holder.itemView.setOnClickListener(v -> {
                getmListner().setOnItemClikListner(mDataList, position, ((HomeRingtoneItemHolder) holder).mImageLock);
            });
        }
    }

    /**
     * With twelve items this returns 5, and with three items it returns 3.
     */
    @Override
    public int getItemCount() {
        // The home screen shows at most five ringtones
        if (mDataList.size() >= 5) {
            return 5;
        }
        return mDataList.size();
    }

    /**
     * Keeps the given reference instead of a copy, so later changes to that list show up on the
     * next bind.
     */
    public void setData(List<DataItem> mDataList) {
        this.mDataList = mDataList;
    }
}
