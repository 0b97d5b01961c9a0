/*
 * Supplies the four contact screens to a ViewPager in the order detail, list, favourites,
 * settings. A new fragment is created whenever the pager asks for a position, and positions above
 * 3 get null.
 */
package com.ixmenix.newapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixmenix.newapp.Activity.ActivityMain;
import com.ixmenix.newapp.contacts.ContactDetailFragment;
import com.ixmenix.newapp.contacts.ContactListFragment;
import com.ixmenix.newapp.contacts.FavouriteFragment;
import com.ixmenix.newapp.contacts.SettingsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Returned by getCount unchanged; only 0 to 3 map to fragments.
     */
    int pageCount;
    Context context;

    /**
     * The activity is kept as a context. The fragment manager goes to FragmentPagerAdapter, which
     * calls getItem only for positions it has not already created.
     */
    public MainPagerAdapter(ActivityMain activityMain, FragmentManager supportFragmentManager, int pageCount) {
        super(supportFragmentManager);
        this.context = activityMain;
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
        return pageCount;
    }
}
