/*
 * Supplies the pages of a search-results pager from a list of ResultFragment that setFragments
 * installs, reporting no pages until then. setFragments replaces the list and asks the pager to
 * rebuild, and getTabView builds each tab's header from the matching fragment's title resource.
 * The constructor's behavior flag means only the page on screen is resumed.
 */
package com.dorberix.musicdownloader.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.search.ResultFragment;

import java.util.List;

public class ResultPagerAdapter extends FragmentPagerAdapter {

    private List<ResultFragment> fragments;

    public ResultPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public ResultFragment getItem(int position) {
        // With no list installed getCount is 0, so the pager has no position to ask for.
        return fragments == null ? null : fragments.get(position);
    }

    public List<ResultFragment> getFragments() {
        return fragments;
    }

    public View getTabView(ViewGroup parent, int position) {
        // The position must lie inside the installed list; with no list the fragment is null and
        // the title call fails.
        ResultFragment fragment = getItem(position);
        View view =
                LayoutInflater.from(DorbeRixApplication.getAppContext()).inflate(R.layout.search_result_tab, parent,
                        false);
        ((TextView) view.findViewById(R.id.name_view)).setText(fragment.getTitleResId());
        return view;
    }

    public void setFragments(List<ResultFragment> fragments) {
        // The caller's list is stored by reference, so later changes to it show up once the pager
        // next refreshes.
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
