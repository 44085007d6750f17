/*
 * Serves a ViewPager from a given list of fragments: getItem returns the fragment at that
 * position, and getCount returns the size of the list.
 */
package com.priritor.special.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldania.priritor.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of a pager, one fragment each, in the list's order.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is stored as passed in, so later changes to it change the count and the
     * items.
     */
    private final ArrayList<BaseFragment> fragments;

    public FragmentListAdapter(FragmentManager manager, ArrayList<BaseFragment> fragments) {
        super(manager);
        this.fragments = fragments;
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
