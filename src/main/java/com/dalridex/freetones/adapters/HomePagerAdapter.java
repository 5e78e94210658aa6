/*
 * Supplies the three home tabs of a ViewPager. Positions 0 and 1 each create a new
 * CategoriesActivty_New, and position 2 creates a FavouriteFragment. Tab titles come from
 * TAB_TITLES at the same index. getCount fixes the range at 0 to 2, which keeps both the array
 * index and the null branch of getItem out of reach.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalridex.freetones.R;
import com.dalridex.freetones.ui.fragments.CategoriesActivty_New;
import com.dalridex.freetones.ui.fragments.FavouriteFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {


    /**
     * Index-aligned with the positions of getItem; a fourth tab needs an entry here, a branch in
     * getItem and a larger getCount.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_4};
    private final Context mContext;

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CategoriesActivty_New();
        }
        if (position == 1) {
            return new CategoriesActivty_New();
        }
        if (position == 2) {
            return new FavouriteFragment();
        }else {
            return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
