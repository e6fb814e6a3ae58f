/*
 * SoundCloud result tab: a ResultFragment whose only changes are its tab title resource,
 * search_sound_cloud, and the source key "sq" passed to its results adapter.
 */
package com.dorberix.musicdownloader.search;

import com.dorberix.musicdownloader.R;

public class SoundCloudResultFragment extends ResultFragment {

    public static SoundCloudResultFragment newInstance() {
        return new SoundCloudResultFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.search_sound_cloud;
    }

    @Override
    public String getSourceKey() {
        return "sq";
    }
}
