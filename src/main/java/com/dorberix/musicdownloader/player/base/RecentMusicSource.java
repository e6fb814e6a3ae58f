/*
 * Declares the recently played list: reloading it, reading it and adding a song.
 */
package com.dorberix.musicdownloader.player.base;

import com.dorberix.musicdownloader.music.bean.Music;

import java.util.List;

public interface RecentMusicSource {

    void reload();

    List<Music> getRecentMusic();

    void addRecent(Music music);
}
