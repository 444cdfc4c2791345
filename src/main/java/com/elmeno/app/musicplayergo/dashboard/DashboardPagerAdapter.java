/*
 * Serves a growing list of fragments as pager pages in the order they were added. Because
 * getItemPosition returns POSITION_NONE, a notifyDataSetChanged call makes the pager drop and
 * re-request every page rather than keep the existing ones.
 */
package com.elmeno.app.musicplayergo.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DashboardPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public DashboardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // always recreate pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns the live backing list, so any change made through it also changes the pages and the
     * count.
     */
    public List<Fragment> getFragments(){
        return fragments;
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
