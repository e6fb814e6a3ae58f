/*
 * Supplies the main screen's pages to a ViewPager from a list of BaseFragment that can be
 * replaced. setFragments swaps the list and tells the pager to re-read it. Only the visible page
 * is resumed.
 */
package com.dorberix.musicdownloader.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorberix.musicdownloader.common.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }//end constructor

    @Override
    public int getCount() {
        // Before setFragments runs, the count is 0, so the pager asks for no items.
        return fragments == null ? 0 : fragments.size();
    }//end method

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }//end method

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }//end method
}//end class
