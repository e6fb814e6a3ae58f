/*
 * Hosts the search screen, which has an input box, two action views, a tag list of past keywords
 * and a tabbed pager of ResultFragment pages. Only one of three panels is shown at a time:
 * history, results or empty. User input goes to a SearchInputPresenter, which calls back through
 * SearchView to switch panels, add or clear tags, read the input and supply the result fragments.
 * Views must be looked up before the presenter is created and loaded, and both steps happen in
 * onActivityCreated. refreshResults passes a playing-state refresh down to every tab.
 */
package com.dorberix.musicdownloader.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.BaseFragment;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.search.adapter.ResultPagerAdapter;
import com.dorberix.musicdownloader.search.presenter.SearchInputPresenter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

public class SearchFragment extends BaseFragment implements SearchView {

    private LinearLayout historyLayout;
    private TagContainerLayout tagLayout;
    private EditText inputView;

    private LinearLayout resultLayout;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ResultPagerAdapter pagerAdapter;

    private RelativeLayout emptyLayout;

    private SearchInputPresenter presenter;

    /**
     * Shared by the search and remove views. The presenter tells them apart only by the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // click tracking
            com.bytedance.applog.tracker.Tracker.onClick(v);
            presenter.onActionClick(v.getId());
        }
    };

    private TextView.OnEditorActionListener editorActionListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            presenter.onEditorAction(actionId);
            // Returning false means the event is not marked as consumed, so the editor still
            // performs its default handling of the IME action after the presenter sees it.
            return false;
        }
    };

    private TagView.OnTagClickListener tagClickListener = new TagView.OnTagClickListener() {

        @Override
        public void onTagClick(int position, String text) {

            if (!TextUtils.isEmpty(text)) {
                inputView.setText(text);
                inputView.setSelection(text.length());
            }
            presenter.onKeywordChanged(text);
        }

        // Long clicks, drags and cross clicks on history tags are ignored.
        @Override
        public void onTagLongClick(int position, String text) {

        }

        @Override
        public void onSelectedTagDrag(int position, String text) {

        }

        @Override
        public void onTagCrossClick(int position) {

        }
    };

    private SmartTabLayout.TabProvider tabViewCreator = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            // Uses the pagerAdapter field rather than the adapter argument. The pageChangeListener
            // and initTabs cast the result to TextView, so getTabView must return one.
            return pagerAdapter.getTabView(container, position);
        }
    };

    private ViewPager.SimpleOnPageChangeListener pageChangeListener
            = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // Bold only the tab at the given position
            int itemSize = pagerAdapter.getCount();
            for (int i = 0; i < itemSize; i++) {
                TextView view = (TextView) tabLayout.getTabAt(i);
                if(i == position) {
                    view.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    view.setTypeface(Typeface.DEFAULT);
                }

            }
        }
    };

    /**
     * Uses the input box's window token, so it only works while inputView is attached to a window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    private void initAll() {
        initViews();
        // initTabs uses tabLayout, viewPager and pagerAdapter, so it must run after initViews has
        // assigned them.
        initTabs();
    }

    private void initTabs() {
        presenter = new SearchInputPresenter(this);
        presenter.load();

        // Attached after presenter.load(), so any fragments supplied through setResultFragments
        // are already in the adapter when the tab strip is built.
        tabLayout.setViewPager(viewPager);
        // onPageSelected does not run for the starting page, so tab 0 is bolded here by hand. This
        // only happens when one of the three engine settings is on; otherwise no tab is bold until
        // a page is selected.
        if(SettingsStore.getInstance().isSearchEngineCore()
                || SettingsStore.getInstance().isSearchEnginePlus()
                || SettingsStore.getInstance().isSearchEngine30s()) {
            TextView view = (TextView) tabLayout.getTabAt(0);
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void initViews() {
        View searchView = getView().findViewById(R.id.search_view);
        searchView.setOnClickListener(clickListener);

        View removeView = getView().findViewById(R.id.remove_view);
        removeView.setOnClickListener(clickListener);

        inputView = getView().findViewById(R.id.input_view);
        inputView.setOnEditorActionListener(editorActionListener);

        historyLayout = getView().findViewById(R.id.history_layout);
        tagLayout = getView().findViewById(R.id.tag_layout);
        tagLayout.setOnTagClickListener(tagClickListener);

        resultLayout = getView().findViewById(R.id.result_layout);
        tabLayout = getView().findViewById(R.id.tab_layout);
        tabLayout.setCustomTabView(tabViewCreator);
        tabLayout.setOnPageChangeListener(pageChangeListener);
        viewPager = getView().findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one, so with four or fewer tabs no
        // ResultFragment view is destroyed by swiping. Their event bus registrations therefore
        // stay in place.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager makes the result tabs children of this fragment, so their
        // lifecycle follows it.
        pagerAdapter = new ResultPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        emptyLayout = getView().findViewById(R.id.empty_layout);
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's keyword when this fragment is destroyed.
        presenter.resetKeyword();
    }

    @Override
    public void showEmpty() {

        historyLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getInputText() {
        // Surrounding whitespace is dropped, so " rock " reads as "rock" and a blank box reads as
        // an empty string.
        return inputView.getText().toString().trim();
    }

    @Override
    public void addHistoryTag(String tag) {
        tagLayout.addTag(tag);
    }

    @Override
    public void setResultFragments(List<ResultFragment> fragments) {
        pagerAdapter.setFragments(fragments);
    }

    /**
     * Both null checks let this run before initViews or before any fragments are set; in those
     * cases nothing happens.
     */
    public void refreshResults() {
        if (pagerAdapter != null) {
            List<ResultFragment> fragments = pagerAdapter.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (ResultFragment fragment : fragments) {
                    fragment.refreshResults();
                }
            }
        }
    }

    @Override
    public void showResults() {

        historyLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        hideKeyboard();
    }

    @Override
    public void clearHistory() {
        tagLayout.removeAllTags();
    }

    @Override
    public void showHistory() {

        historyLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
    }
}
