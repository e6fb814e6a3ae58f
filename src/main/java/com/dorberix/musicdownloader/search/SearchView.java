/*
 * Calls SearchInputPresenter makes on the search screen: switch panels, read the input, add or
 * clear history tags, and supply the result tabs.
 */
package com.dorberix.musicdownloader.search;

import java.util.List;

public interface SearchView {

    void showResults();
    void showEmpty();
    void showHistory();
    void clearHistory();

    String getInputText();
    void addHistoryTag(String tag);
    void setResultFragments(List<ResultFragment> fragments);
}
