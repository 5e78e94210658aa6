/*
 * Binds category records into category_item rows that show a title and an image loaded with Glide,
 * and decides for each row whether a lock icon is shown. If the purchase flag in "mypref" is unset
 * and the category's feature is "Premium", the adapter opens the local database through DBManager
 * and looks up that category id. It hides the lock only when the stored is_premium value is
 * "free". Row clicks go to the CategoryItemClick listener with the list and the position. setData
 * has to run before layout, because getItemCount reads the list directly.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalridex.freetones.InterstitialUtils;
import com.dalridex.freetones.R;
import com.dalridex.freetones.database.DBManager;
import com.dalridex.freetones.interfaces.CategoryItemClick;
import com.dalridex.freetones.services.models.CategoryItems;
import com.dalridex.freetones.viewholders.CategoryItemHolder;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int addcount;
    private final CategoryItemClick mCatItemClick;
    private final DBManager dbManager;
    private final SharedPreferences sharedPreferences;
    private final Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    public CategoryItemClick getmCatItemClick() {
        return mCatItemClick;
    }
    private List<CategoryItems> mDataList;

    public CategoriesAdapter(Context context, CategoryItemClick onCatItemClick) {
        mContext = context;
        sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        mCatItemClick = onCatItemClick;
        // One DBManager is created per adapter, and onBindViewHolder opens and closes it around
        // each premium lookup.
        dbManager = new DBManager(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item, parent, false);
        InterstitialUtils.getSharedInstance().init(mContext);
        return new CategoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        if (holder instanceof CategoryItemHolder) {
            CategoryItemHolder homeRingtoneItemHolder = (CategoryItemHolder) holder;
            // Wraps the title in String.valueOf before it is set on the text view.
            homeRingtoneItemHolder.categorytitle.setText(String.valueOf(mDataList.get(position).title));
            Glide.with(mContext).load(mDataList.get(position).filePath).into(homeRingtoneItemHolder.categoryimage);
            // The lock is decided in this order: if a purchase is stored it is hidden, if the
            // feature is null it is hidden, if the feature is not premium it is hidden, and
            // otherwise the database decides. Every branch sets the visibility explicitly, so a
            // recycled row never keeps the lock state of the category it showed before.
            if (!sharedPreferences.getBoolean("isPurchased", false)) {
                if (mDataList.get(position).categoryFeature != null) {
                    if (mDataList.get(position).categoryFeature.equalsIgnoreCase("Premium")) {
                        // A premium category stays locked unless the database marks it as free
                        dbManager.open();
                        Cursor cursor = dbManager.getadvalue(mDataList.get(position).id);
                        // A null cursor or a cursor with no rows leaves the category locked, so a
                        // premium category is unlocked only by an explicit "free" entry.
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    // Every matching row sets the visibility, so the last row
                                    // wins. For example, rows "free" then "paid" end with the lock
                                    // visible.
                                    do {
                                        String ava_val = cursor.getString(cursor.getColumnIndex("is_premium"));
                                        // The comparison ignores case, so "FREE" also unlocks the
                                        // category.
                                        if (ava_val.equalsIgnoreCase("free")) {
                                            homeRingtoneItemHolder.categoryLock.setVisibility(View.GONE);
                                        } else {
                                            homeRingtoneItemHolder.categoryLock.setVisibility(View.VISIBLE);
                                        }
                                    } while (cursor.moveToNext());
                                }
                            } else {
                                homeRingtoneItemHolder.categoryLock.setVisibility(View.VISIBLE);
                            }
                        } else {
                            homeRingtoneItemHolder.categoryLock.setVisibility(View.VISIBLE);
                        }
                        dbManager.close();

                    } else {
                        homeRingtoneItemHolder.categoryLock.setVisibility(View.GONE);
                    }
                } else {
                    homeRingtoneItemHolder.categoryLock.setVisibility(View.GONE);
                }
            } else {
                homeRingtoneItemHolder.categoryLock.setVisibility(View.GONE);
            }
            // The position is captured when the row is bound and passed to the listener together
            // with the whole list.
            holder.itemView.setOnClickListener(v -> {
                getmCatItemClick().setOnItemClikListner(mDataList, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Stores the given reference rather than a copy, so later changes to that list are seen on the
     * next bind.
     */
    public void setData(List<CategoryItems> arrayList) {
        this.mDataList = arrayList;
    }
}
