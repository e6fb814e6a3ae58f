/*
 * Runs one search for a result view. It reads the shared keyword from SearchInputPresenter, maps
 * the view's source key to a tracking name and calls SearchModel. It then turns the reply into a
 * result list with ad entries inserted, or into the empty state. The loading flag blocks a second
 * search until the current one calls back, and each reply or failure is reported through
 * SearchTracker as success, nodata, network or api.
 */
package com.dorberix.musicdownloader.search.presenter;

import android.text.TextUtils;

import adsdk.core.center.main.AdCenter;
import com.dorberix.musicdownloader.event.SearchTracker;
import com.dorberix.musicdownloader.network.HttpClientFactory;
import com.dorberix.musicdownloader.common.bean.Data;
import com.dorberix.musicdownloader.search.ResultView;
import com.dorberix.musicdownloader.search.bean.Ad3;
import com.dorberix.musicdownloader.search.bean.Ad7;
import com.dorberix.musicdownloader.search.model.SearchModel;
import com.dorberix.musicdownloader.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter {

    private SearchModel searchModel;
    private ResultView view;

    public SearchPresenter(ResultView view) {
        this.view = view;
    }

    /**
     * Set before the request and cleared in both callbacks, so start and retry do nothing while it
     * is true.
     */
    private boolean loading;

    private String source;

    private void onRequestFailed() {
        loading = false;
        view.showEmpty();
        SearchTracker.trackSearchResult(false, "network", source);
    }

    private void onResponse(SearchModel.SearchResponse response) {
        loading = false;
        if (response != null
                && response.isSuccess()
                && response.tracks != null) {

            if ("sq".equals(view.getSourceKey())) {
                AdCenter.getInstance().onSearchCompleted();
            }

            List<Data> resultList = new ArrayList<>();
            resultList.addAll(response.tracks);
            
            // An empty track list is still a successful reply: it is tracked as nodata and ends in
            // showEmpty below.
            if (CollectionUtils.isEmpty(resultList)) {
                SearchTracker.trackSearchResult(false, "nodata", source);
            } else {
                SearchTracker.trackSearchResult(true, "", source);
            }
            // Insert ad placeholders into the result list
            if (resultList.size() > 7) {
                // Inserting at 7 before 3 keeps both positions relative to tracks. With 10 tracks,
                // Ad7 lands after the 7th track, then Ad3 after the 3rd, which pushes Ad7 to index
                // 8. With exactly 7 tracks only Ad3 is added, and with 3 or fewer none is added.
                resultList.add(7, new Ad7());
            }
            if (resultList.size() > 3) {
                resultList.add(3, new Ad3());
            }
            if (resultList.size() > 0) {
                view.showResults(resultList);
            } else {
                view.showEmpty();
            }
        } else {
            view.showEmpty();
            SearchTracker.trackSearchResult(false, "api", source);
        }
    }

    private void search() {
        if (loading) {
            return;
        }

        if (TextUtils.isEmpty(SearchInputPresenter.keyword)) {
            view.showEmpty();
            return;
        }
        loading = true;
        view.showLoading();

        searchModel = new SearchModel();

        // Tracking name of the search source
        if ("sq".equals(view.getSourceKey())) {
            source = "core";
        } else if ("jam".equals(view.getSourceKey())) {
            source = "plus";
        } else {
            // Any key other than sq or jam is tracked as 30s.
            source = "30s";
        }
        searchModel.search(SearchInputPresenter.keyword, view.getSourceKey(), new HttpClientFactory.ResultListener<SearchModel.SearchResponse>() {
            @Override
            public void onFailure() {
                onRequestFailed();
            }

            @Override
            public void onSuccess(SearchModel.SearchResponse response) {
                onResponse(response);
            }
        });
    }

    public void start() {
        search();
    }

    public void cancel() {
        if (searchModel != null) {
            searchModel.cancel();
        }
    }

    public void retry() {
        search();
    }
}
