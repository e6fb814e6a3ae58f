/*
 * Implemented by each result tab: its three display states and the key that names its search
 * source.
 */
package com.dorberix.musicdownloader.search;

import com.dorberix.musicdownloader.common.bean.Data;

import java.util.List;

public interface ResultView {

    void showResults(List<Data> items);
    void showEmpty();
    void showLoading();
    String getSourceKey();
}
