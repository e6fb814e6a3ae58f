/*
 * Drives the search input screen. On load it shows the empty state, replays saved history as tags
 * and installs result fragments for each enabled search engine. Submitting a keyword, by the IME
 * search action or the search button, stores it in the static keyword field and appends it to
 * history kept as a JSON string list in SettingsStore. It then shows results and publishes a
 * SearchEvent. SearchPresenter reads the static keyword as its query, so the field must be set
 * before results open.
 */
package com.dorberix.musicdownloader.search.presenter;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.search.AppleMusicResultFragment;
import com.dorberix.musicdownloader.search.JamendoResultFragment;
import com.dorberix.musicdownloader.search.ResultFragment;
import com.dorberix.musicdownloader.search.SearchView;
import com.dorberix.musicdownloader.search.SoundCloudResultFragment;
import com.dorberix.musicdownloader.search.event.SearchEvent;

import java.util.ArrayList;
import java.util.List;

public class SearchInputPresenter {
    /**
     * Shared across instances. SearchPresenter reads it as the query and shows the empty state
     * when it is empty.
     */
    public static String keyword;
    private SearchView view;

    public SearchInputPresenter(SearchView view) {
        this.view = view;
    }

    private void loadFragments() {
        List<ResultFragment> fragments = new ArrayList<>();
        if (SettingsStore.getInstance().isSearchEngineCore()) {
            fragments.add(SoundCloudResultFragment.newInstance());
        }
        if (SettingsStore.getInstance().isSearchEnginePlus()) {
            fragments.add(JamendoResultFragment.newInstance());
        }
        if (SettingsStore.getInstance().isSearchEngine30s()) {
            fragments.add(AppleMusicResultFragment.newInstance());
        }
        // Fragments are added in the order core, plus, 30s. If no engine is enabled,
        // setResultFragments is not called at all.
        if (fragments.size() > 0) {
            this.view.setResultFragments(fragments);
        }
    }

    private void loadHistory() {
        String historyJson = SettingsStore.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(historyJson)) {
            Gson gson = new Gson();
            List<String> historyList = gson.fromJson(historyJson, new TypeToken<List<String>>() {
            }.getType());
            if (historyList != null && historyList.size() > 0) {
                view.showHistory();
                for (String tag : historyList) {
                    this.view.addHistoryTag(tag);
                }
            }
        }
    }

    private void clearHistory() {
        // An empty string makes loadHistory and submitKeyword skip parsing on the next read.
        SettingsStore.getInstance().setSearchHistory("");
        view.clearHistory();
    }

    private void submitKeyword() {
        keyword = view.getInputText();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        List<String> history = new ArrayList<>();
        String historyJson = SettingsStore.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(historyJson)) {
            Gson gson = new Gson();
            history = gson.fromJson(historyJson, new TypeToken<List<String>>() {
            }.getType());
        }
        // Duplicates are skipped, so history keeps first-use order. With [a, b], submitting a
        // again leaves the list unchanged but still opens results.
        if (!history.contains(keyword)) {
            history.add(keyword);
            Gson gson = new Gson();
            historyJson = gson.toJson(history);
            SettingsStore.getInstance().setSearchHistory(historyJson);
        }
        openResults();
    }

    private void openResults() {
        view.showResults();
        new SearchEvent().publish();
    }

    public void load() {
        view.showEmpty();
        loadHistory();
        loadFragments();
    }

    public void resetKeyword() {
        keyword = "";
    }

    public void onEditorAction(int action) {
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            submitKeyword();
        }
    }

    /**
     * Unlike submitKeyword, typing updates the keyword and reopens results on every non-empty
     * change without writing history.
     */
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        openResults();
    }

    public void onActionClick(int actionId) {
        switch (actionId) {
            case R.id.search_view:
                submitKeyword();
                break;
            case R.id.remove_view:
                clearHistory();
                break;
        }
    }
}
