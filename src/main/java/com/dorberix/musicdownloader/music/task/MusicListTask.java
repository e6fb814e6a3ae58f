/*
 * Runs the local media-store scan as an async task, passing LocalMusicScanner's list on as the
 * task result, including the null it returns for empty or failed scans.
 */
package com.dorberix.musicdownloader.music.task;

import com.dorberix.musicdownloader.common.asynctask.AsyncTaskRunner;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.music.model.LocalMusicScanner;

import java.util.List;

public class MusicListTask extends AsyncTaskRunner<Void, List<Music>> {

    @Override
    protected List<Music> doInBackground(Void... params) {
        LocalMusicScanner scanner = new LocalMusicScanner();
        return scanner.scanLocalMusic();
    }

}
