/*
 * Supplies a pager with its tab fragments: position 0 builds a new upload fragment, position 1 a
 * new favourites fragment, and any other position gets null. The tab count is whatever number the
 * caller passes in.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalridex.freetones.ui.fragments.FavouriteFragment;
import com.dalridex.freetones.ui.fragments.UploadrRingtoneFragment;

public class UserProfileAdapter extends FragmentPagerAdapter {

    private Context myContext;
    /**
     * Returned as is by getCount, while getItem has fragments only for positions 0 and 1.
     */
    int totalTabs;

    public UserProfileAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    // this is for fragment tabs
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position.
        switch (position) {
            case 0:
                return new UploadrRingtoneFragment();
            case 1:
                return new FavouriteFragment();
            default:
                return null;
        }
    }
    // this counts total number of tabs
    @Override
    public int getCount() {
        return totalTabs;
    }

}
