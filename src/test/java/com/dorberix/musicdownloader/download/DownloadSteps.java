/*
 * Steps the download tests share. openAndSearch grants storage, opens past the first launch and
 * waits for a result row. clickDownload finds a row by its track name. saved looks a track up in
 * the local music controller's list, which is how the tests see a finished download.
 */
package com.dorberix.musicdownloader.download;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.main.MainActivity;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.player.PlayerManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the download tests: open the app, search, press a result row's download button. */
final class DownloadSteps {

    private DownloadSteps() {
    }

    /** Opens the app (ads on, storage granted) and searches the keyword. */
    static MainActivity openAndSearch(String keyword) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = TestSupport.openMain(true).get();
        TestSupport.search(activity, keyword);
        // A download_view appearing means at least one result row has been laid out.
        TestSupport.waitFor(() -> activity.findViewById(R.id.download_view) != null);
        return activity;
    }

    /** Clicks the download button of the result row showing this track name. */
    static void clickDownload(Activity activity, String trackName) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by case-insensitive substring, so "Midnight River" also matches "Midnight
        // River 2"; the first view in tree order wins.
        activity.getWindow().getDecorView().findViewsWithText(found, trackName, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Walks up from the text view to its row; the row must have root_layout among that view's
        // ancestors.
        while (row.getId() != R.id.root_layout) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.download_view).performClick();
    }

    /** The track in My Music's downloaded list, or null. */
    static Music saved(String id) {
        for (Music music : PlayerManager.getInstance().getLocalMusicController().getMusicList()) {
            if (id.equals(music.getId())) {
                return music;
            }
        }
        return null;
    }
}
