/*
 * Keeps the playlist core's list manager in step with the app's playback controller. Next and
 * previous first move the controller, then find the controller's current music in its queue and
 * select the wrapper at the same index. loadPlaylist hands a new queue to the controller and
 * builds the wrappers from the queue the controller returns, and refreshPlayables rebuilds them
 * after the queue changes.
 */
package com.dorberix.musicdownloader.play.manager;

import android.app.Application;

import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.play.service.MediaService;
import com.dorberix.musicdownloader.player.PlayerManager;

import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Mirrors the playback controller's playlist as PlayableMusic items; playables must keep the same
 * order as getQueue so that indexes line up.
 */
public class MusicPlaylistManager extends ListPlaylistManager<PlayableMusic> {
    /**
     * Wrappers in the same order as the controller's queue; always cleared and rebuilt as a whole.
     */
    private List<PlayableMusic> playables = new LinkedList<>();

    public MusicPlaylistManager(Application application) {
        super(application, MediaService.class);
    }

    /**
     * Always true, because the controller decides whether a next item exists.
     */
    @Override
    public boolean isNextAvailable() {
        return true;
    }

    @Override
    public boolean isPreviousAvailable() {
        return true;
    }

    /**
     * If the current music is missing from the queue (index -1), or the wrappers are shorter than
     * the queue because refreshPlayables was not called, the method returns null and the position
     * stays unchanged.
     */
    @Override
    public PlayableMusic previous() {
        PlayerManager.getInstance().getPlaybackController().playPrevious();
        int index =
                PlayerManager.getInstance().getPlaybackController().getQueue().indexOf(
                        PlayerManager.getInstance().getPlaybackController().getCurrentMusic());
        if (index < 0 || playables.size() <= index) {
            // Nothing to play
            return null;
        }


        setCurrentPosition(index);
        return playables.get(index);
    }

    /**
     * If the chosen music is not in the returned queue, playback starts at index 0. The playlist
     * id is set to the item count, for example 5 for five items.
     */
    public void loadPlaylist(List<Music> musicList, Music music) {
        // Playables are built from the controller's list after playQueue, not from musicList, so
        // both share the same order.
        PlayerManager.getInstance().getPlaybackController().playQueue(musicList, music);
        List<Music> newPlaylist =
                PlayerManager.getInstance().getPlaybackController().getQueue();

        playables.clear();
        for (Music item : newPlaylist) {
            PlayableMusic playable = new PlayableMusic(item);
            playables.add(playable);
        }

        int index = newPlaylist.indexOf(music);
        if (index < 0) {
            index = 0;
        }
        setParameters(playables, index);
        setId(playables.size());
        setCurrentPosition(index);
        // Starts the item at the chosen index from the beginning, not paused.
        play(0, false);
    }

    /**
     * Works like previous, with the controller advancing instead.
     */
    @Override
    public PlayableMusic next() {
        PlayerManager.getInstance().getPlaybackController().playNext();
        int index =
                PlayerManager.getInstance().getPlaybackController().getQueue().indexOf(
                        PlayerManager.getInstance().getPlaybackController().getCurrentMusic());
        if (index < 0 || playables.size() <= index) {
            // Nothing to play
            return null;
        }

        setCurrentPosition(index);
        return playables.get(index);
    }

    /**
     * Only rebuilds the wrappers; it does not change the current position or call setParameters.
     */
    public void refreshPlayables() {
        List<Music> newPlaylist =
                PlayerManager.getInstance().getPlaybackController().getQueue();

        playables.clear();
        for (Music item : newPlaylist) {
            PlayableMusic playable = new PlayableMusic(item);
            playables.add(playable);
        }
    }
}
