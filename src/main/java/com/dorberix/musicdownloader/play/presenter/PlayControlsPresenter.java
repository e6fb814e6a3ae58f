/*
 * Turns clicks on the play screen into player actions. It routes each view id to one of: download,
 * close, play/pause, previous/next, the playlist dialog, or the repeat-mode toggle. The current
 * track and repeat mode come from the PlayerManager singleton, and transport commands go to the
 * application's shared playlist manager. Icon changes are pushed back to the PlayView. At most one
 * playlist dialog is held, so refreshPlayList reaches the one currently open.
 */
package com.dorberix.musicdownloader.play.presenter;

import android.text.TextUtils;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.download.FetchDownloader;
import com.dorberix.musicdownloader.download.M3u8Downloader;
import com.dorberix.musicdownloader.download.DownloadTask;
import com.dorberix.musicdownloader.common.util.DownloadPaths;
import com.dorberix.musicdownloader.common.util.ToastUtil;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.PlayListDialog;
import com.dorberix.musicdownloader.play.PlayView;
import com.dorberix.musicdownloader.player.PlayerManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PlayControlsPresenter {

    private PlayListDialog playListDialog;

    private PlayView view;

    public PlayControlsPresenter(PlayView view) {
        this.view = view;
    }

    private void closeActivity() {
        view.finish();
    }

    /**
     * A track that already has a local file path, or is found in the local music list, only gets a
     * "downloaded" toast. Otherwise the source tag picks the downloader. With no current track or
     * an unknown source, nothing happens.
     */
    private void downloadCurrentMusic() {
        Music music = PlayerManager.getInstance().getPlaybackController().getCurrentMusic();
        if (music != null) {
            if (!TextUtils.isEmpty(music.getFilePath())) {
                ToastUtil.showToastRes(R.string.download_downloaded);
                return;
            }
            List<Music> downloadedList = PlayerManager.getInstance().getLocalMusicController().getMusicList();
            // A null or empty local list skips the duplicate lookup and goes straight to the
            // download.
            if (downloadedList != null && downloadedList.size() > 0) {
                // The lookup uses Music equality, so a track already in the downloaded list is
                // not downloaded again.
                int index = downloadedList.indexOf(music);
                if (index >= 0) {
                    ToastUtil.showToastRes(R.string.download_downloaded);
                    return;
                }
            }

            // The downloader depends on the source the music came from
            if ("sq".equals(music.getSource())) {
                // Random UUID file names mean two downloads of tracks with the same title never
                // write to the same file.
                String path = new File(DownloadPaths.getDownloadDir(), UUID.randomUUID().toString() + ".mp3").getAbsolutePath();
                M3u8Downloader downloader = new M3u8Downloader(view.getActivity(), music, path);
                downloader.offerRewardOrDownload();
            } else if ("jam".equals(music.getSource())) {
                String path = new File(DownloadPaths.getDownloadDir(), UUID.randomUUID().toString() + ".mp3").getAbsolutePath();
                DownloadTask task = new DownloadTask(view.getActivity(), music, path);
                task.offerRewardOrDownload();
            } else if ("apple".equals(music.getSource())) {
                // Tracks from this source are saved with an .m4a extension, while the other two
                // sources use .mp3.
                String path = new File(DownloadPaths.getDownloadDir(), UUID.randomUUID().toString() + ".m4a").getAbsolutePath();
                FetchDownloader downloader = new FetchDownloader(view.getActivity(), music, path);
                downloader.offerRewardOrDownload();
            }
        }
    }

    private void showLoopModeIcon() {
        view.setModeIcon(R.drawable.play_mode_loop);
    }

    private void toggleMode() {
        // The mode is toggled first and then read back, so the icon shows the mode the controller
        // actually ended on.
        PlayerManager.getInstance().getPlaybackController().toggleRepeatMode();
        int mode = PlayerManager.getInstance().getPlaybackController().getRepeatMode();

        // Modes 0, 1 and 2 map to the loop, shuffle and repeat icons; any other value leaves the
        // current icon unchanged.
        switch (mode) {
            case 0:
                showLoopModeIcon();
                break;
            case 1:
                showShuffleModeIcon();
                break;
            case 2:
                showRepeatModeIcon();
                break;
        }
    }

    private void showPlayList() {
        // Any open dialog is dismissed before a new one is created, so only one is showing and the
        // field always refers to it.
        if (playListDialog != null) {
            playListDialog.dismiss();
            playListDialog = null;
        }
        playListDialog = new PlayListDialog(view.getActivity());
        playListDialog.show();
    }

    private void playNext() {
        DorbeRixApplication.getMusicPlayer().invokeNext();
    }

    private void pausePlayback() {
        // Sends the same play/pause command as resumePlayback, so both buttons reach the manager
        // the same way.
        DorbeRixApplication.getMusicPlayer().invokePausePlay();
    }

    private void resumePlayback() {
        DorbeRixApplication.getMusicPlayer().invokePausePlay();
    }

    private void playPrevious() {
        DorbeRixApplication.getMusicPlayer().invokePrevious();
    }

    private void showRepeatModeIcon() {
        view.setModeIcon(R.drawable.play_mode_repeat);
    }

    private void showShuffleModeIcon() {
        view.setModeIcon(R.drawable.play_mode_shuffle);
    }

    /**
     * Uses the same mode-to-icon mapping as toggleMode but only reads the mode, for syncing the
     * icon without changing playback.
     */
    public void updateModeIcon() {
        int mode = PlayerManager.getInstance().getPlaybackController().getRepeatMode();
        switch (mode) {
            case 0:
                showLoopModeIcon();
                break;
            case 1:
                showShuffleModeIcon();
                break;
            case 2:
                showRepeatModeIcon();
                break;
        }
    }

    public void refreshPlayList() {
        // Does nothing if the playlist has never been opened from this presenter.
        if (playListDialog != null) {
            playListDialog.refresh();
        }
    }

    public void onControlClicked(int id) {
        // Ids not listed below are ignored.
        switch (id) {
            case R.id.download_view:
                downloadCurrentMusic();
                break;
            case R.id.back_view:
                closeActivity();
                break;
            case R.id.play_view:
                resumePlayback();
                break;
            case R.id.pause_view:
                pausePlayback();
                break;
            case R.id.previous_view:
                playPrevious();
                break;
            case R.id.next_view:
                playNext();
                break;
            case R.id.more_view:
                showPlayList();
                break;
            case R.id.mode_view:
                toggleMode();
                break;
        }
    }
}
