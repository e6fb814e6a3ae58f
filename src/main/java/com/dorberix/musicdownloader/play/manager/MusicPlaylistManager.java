package com.dorberix.musicdownloader.play.manager;

import android.app.Application;

import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.play.service.MediaService;
import com.dorberix.musicdownloader.player.PlayerManager;

import d.b.a.a.g.b;

import java.util.LinkedList;
import java.util.List;

/**
 * Mirrors the playback controller's playlist as PlayableMusic items; playables must keep the same
 * order as getPlaylist so that indexes line up.
 */
public class MusicPlaylistManager extends b<PlayableMusic> {
    private List<PlayableMusic> playables = new LinkedList<>();

    public MusicPlaylistManager(Application application) {
        super(application, MediaService.class);
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public boolean t() {
        return true;
    }

    @Override
    public PlayableMusic v() {
        // The controller moves first, and the index of its new current track is then used in this
        // list.
        PlayerManager.getInstance().getPlaybackController().previousMusic();
        int index =
                PlayerManager.getInstance().getPlaybackController().getPlaylist().indexOf(
                        PlayerManager.getInstance().getPlaybackController().getCurrentMusic());
        // Returns null when the current track is not in the controller's list or playables is too
        // short, for example after a change without refreshPlayables.
        if (index < 0 || playables.size() <= index) {
            // Nothing to play
            return null;
        }


        C(index);
        return playables.get(index);
    }

    public void loadPlaylist(List<Music> musicList, Music music) {
        // Playables are built from the controller's list after setPlaylist, not from musicList, so
        // both share the same order.
        PlayerManager.getInstance().getPlaybackController().setPlaylist(musicList, music);
        List<Music> newPlaylist =
                PlayerManager.getInstance().getPlaybackController().getPlaylist();

        playables.clear();
        for (Music item : newPlaylist) {
            PlayableMusic playable = new PlayableMusic(item);
            playables.add(playable);
        }

        int index = newPlaylist.indexOf(music);
        // If the chosen track is not in the list, playback starts at the first item.
        if (index < 0) {
            index = 0;
        }
        H(playables, index);
        D(playables.size());
        C(index);
        w(0, false);
    }

    @Override
    public PlayableMusic x() {
        PlayerManager.getInstance().getPlaybackController().nextMusic();
        int index =
                PlayerManager.getInstance().getPlaybackController().getPlaylist().indexOf(
                        PlayerManager.getInstance().getPlaybackController().getCurrentMusic());
        if (index < 0 || playables.size() <= index) {
            // Nothing to play
            return null;
        }

        C(index);
        return playables.get(index);
    }

    /**
     * Call this after the controller's playlist changes, so the indexes used by next and previous
     * match again.
     */
    public void refreshPlayables() {
        List<Music> newPlaylist =
                PlayerManager.getInstance().getPlaybackController().getPlaylist();

        playables.clear();
        for (Music item : newPlaylist) {
            PlayableMusic playable = new PlayableMusic(item);
            playables.add(playable);
        }
    }
}
