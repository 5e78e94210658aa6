/*
 * Supplies a three-tab pager: categories, a Relaxtones fragment and favourites, in that order,
 * each built new when getItem is called.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalridex.freetones.R;
import com.dalridex.freetones.ui.fragments.CategoriesActivty_New;
import com.dalridex.freetones.ui.fragments.FavouriteFragment;
import com.dalridex.freetones.ui.fragments.Relaxtones;

public class MyAdapter extends FragmentPagerAdapter {
    /**
     * Title resources indexed by page position, matched one to one with the three cases in
     * getItem.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_4};
    private Context myContext;
    int totalTabs;

    public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 return null.
        switch (position) {
            case 0:
                return new CategoriesActivty_New();
            case 1:
                return new Relaxtones();

            case 2:
                return new FavouriteFragment();

            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads TAB_TITLES by position, so it only has a title for positions 0 to 2.
        return myContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // The page count is whatever the caller passed in, not the length of TAB_TITLES.
        return totalTabs;
    }
}
