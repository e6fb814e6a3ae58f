/*
 * Keeps recently played songs newest first, mirrored into RecentStore. PlaybackControllerImpl adds
 * each song it starts and seeds its queue from this list on reload.
 */
package com.dorberix.musicdownloader.player.impl;

import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.player.base.BaseNotifier;
import com.dorberix.musicdownloader.player.base.RecentMusicSource;
import com.dorberix.musicdownloader.db.RecentStore;

import java.util.ArrayList;
import java.util.List;

public class RecentMusicSourceImpl extends BaseNotifier implements RecentMusicSource {
    private List<Music> recentMusic;

    public RecentMusicSourceImpl() {
        this.recentMusic = new ArrayList<>();
    }



    @Override
    public void reload() {
        // Replaces the empty list from the constructor with the store's list.
        recentMusic = RecentStore.getAllRecent();
        notifyListeners();
    }

    @Override
    public List<Music> getRecentMusic() {
        return this.recentMusic;
    }

    @Override
    public void addRecent(Music music) {
        // A song already present is removed first, so re-adding moves it to the front instead of
        // duplicating it.
        if (music == null || recentMusic.contains(music)) {
            removeRecent(music);
        }

        // Keep at most 100 recent songs
        if (recentMusic.size() >= 100) {
            // At 100 entries the oldest, the last in the list, is dropped, so after the insert
            // below the size stays at 100.
            removeRecent(recentMusic.get(recentMusic.size()-1));
        }

        // Index 0 keeps the list newest first.
        recentMusic.add(0, music);

        // Add to store
        RecentStore.addRecent(music);

        // Notify
        notifyListeners();
    }

    /**
     * Each removal updates the store and notifies. Because of that, one addRecent call can notify
     * up to three times: once for the existing copy, once for the oldest entry and once at the
     * end.
     */
    public void removeRecent(Music music) {
        recentMusic.remove(music);
        RecentStore.removeRecent(music);
        notifyListeners();
    }
}
