/*
 * Contract for driving the main screen: setting tab fragments, selecting either tab, signaling
 * emptiness and exposing the Activity.
 */
package com.dorberix.musicdownloader.main;

import android.app.Activity;

import com.dorberix.musicdownloader.common.BaseFragment;

import java.util.List;

public interface MainView {

    void setFragments(List<BaseFragment> fragments);

    void selectSearchTab();

    void selectMyMusicTab();

    void onEmpty();

    Activity getActivity();
}
