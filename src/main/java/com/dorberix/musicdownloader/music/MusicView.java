/*
 * Contract the music presenter uses to switch the list screen between loading, empty and data
 * states, and to reach the host activity.
 */
package com.dorberix.musicdownloader.music;

import android.app.Activity;

import com.dorberix.musicdownloader.common.bean.Data;

import java.util.List;

public interface MusicView {

    void showLoading();

    void showEmpty();

    void showData(List<Data> data);

    void refreshData();

    Activity getHostActivity();

}//end class
