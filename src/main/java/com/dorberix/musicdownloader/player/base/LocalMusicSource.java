/*
 * Declares access to stored songs: listing, deleting, reloading them, and marking one downloaded.
 */
package com.dorberix.musicdownloader.player.base;

import com.dorberix.musicdownloader.music.bean.Music;

import java.util.List;

public interface LocalMusicSource {
    List<Music> getMusicList();
    void deleteMusic(Music music);
    void reload();
    boolean markDownloaded(Music music);
}
