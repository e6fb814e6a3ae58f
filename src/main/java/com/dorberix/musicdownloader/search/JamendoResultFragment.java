/*
 * Jamendo result tab: a ResultFragment whose only changes are its tab title resource,
 * search_jamendo, and the source key "jam" passed to its results adapter.
 */
package com.dorberix.musicdownloader.search;

import com.dorberix.musicdownloader.R;

public class JamendoResultFragment extends ResultFragment {

    public static JamendoResultFragment newInstance() {
        return new JamendoResultFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.search_jamendo;
    }

    @Override
    public String getSourceKey() {
        return "jam";
    }
}
