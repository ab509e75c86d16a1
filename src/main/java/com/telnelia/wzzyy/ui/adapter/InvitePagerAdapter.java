/*
 * Gives a ViewPager its pages from a list that the caller replaces as a whole. The pager asks
 * getCount for the number of pages and getItem for each fragment it has not yet created;
 * FragmentPagerAdapter keeps the created fragments in the FragmentManager passed to the
 * constructor.
 */
package com.telnelia.wzzyy.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments of a tabbed screen, one page per fragment in the order given to
 * setFragments. Pages have no titles: the screens label their tabs themselves.
 */
public class InvitePagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 before setFragments is called. setFragments
     * may also pass null, which getCount treats as no pages.
     */
    List<Fragment> fragments = new ArrayList<>();

    public InvitePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Does not redraw the pager; set the fragments before the adapter is given to the ViewPager.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
