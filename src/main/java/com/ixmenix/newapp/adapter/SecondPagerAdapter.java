/*
 * Supplies the four contact screens to a ViewPager in the order detail, list, favourites,
 * settings. A new fragment is created whenever the pager asks for a position. Positions above 3
 * get null.
 */
package com.ixmenix.newapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixmenix.newapp.contacts.ContactDetailFragment;
import com.ixmenix.newapp.contacts.ContactListFragment;
import com.ixmenix.newapp.contacts.FavouriteFragment;
import com.ixmenix.newapp.contacts.SettingsFragment;

public class SecondPagerAdapter extends FragmentPagerAdapter {
    /**
     * Returned by getCount as given, while the switch in getItem covers only positions 0 to 3.
     */
    private int pageCount;

    public SecondPagerAdapter(FragmentManager supportFragmentManager, int pageCount) {
        super(supportFragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new ContactDetailFragment();
            case 1:
                return new ContactListFragment();
            case 2:
                return new FavouriteFragment();
            case 3:
                return new SettingsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }
}
