/*
 * Apple Music result tab: a ResultFragment whose only changes are its tab title resource,
 * search_apple_music, and the source key "apple" passed to its results adapter.
 */
package com.dorberix.musicdownloader.search;

import com.dorberix.musicdownloader.R;

public class AppleMusicResultFragment extends ResultFragment {

    public static AppleMusicResultFragment newInstance() {
        return new AppleMusicResultFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.search_apple_music;
    }

    @Override
    public String getSourceKey() {
        return "apple";
    }
}
