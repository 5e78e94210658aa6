/*
 * Builds each background page as a plain View filled with a colour chosen by page position modulo
 * the seven-entry colour table, so the colours repeat every seven ringtones. The page count
 * follows the ringtone list and is zero when that list is null.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.dalridex.freetones.R;
import com.dalridex.freetones.services.models.DataItem;

import java.util.List;

/**
 * The background behind the ringtone pager: one coloured page per ringtone, in the same cycle of
 * seven colours the status bar follows.
 */
public class BackgroundPagerAdapter extends PagerAdapter {

    private static final int[] COLORS = {R.color.view_pager_9, R.color.view_pager_2, R.color.view_pager_3,
            R.color.view_pager_4, R.color.view_pager_5, R.color.view_pager_6, R.color.view_pager_7};
    private final List<DataItem> mDataList;
    private final Context mContext;

    public BackgroundPagerAdapter(List<DataItem> dataList, Context context) {
        mDataList = dataList;
        mContext = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = new View(mContext);
        // Example: position 9 gives 9 % 7 = 2, the third entry, view_pager_3, and position 7 wraps
        // back to view_pager_9.
        view.setBackgroundColor(ContextCompat.getColor(mContext, COLORS[position % COLORS.length]));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, so an identity check is enough.
        return view == object;
    }
}
