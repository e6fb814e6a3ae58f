/*
 * Tracks downloaded songs and songs still downloading, loaded from MusicDownloadStore.
 * markDownloaded saves a song and moves it to the downloaded list. deleteMusic takes a song out of
 * both lists, the store and the disk. Each change ends with notifyListeners, so views can re-read
 * getMusicList.
 */
package com.dorberix.musicdownloader.player.impl;

import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.player.base.BaseNotifier;
import com.dorberix.musicdownloader.player.base.LocalMusicSource;
import com.dorberix.musicdownloader.db.MusicDownloadStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicSourceImpl extends BaseNotifier implements LocalMusicSource {
    private List<Music> downloadingMusic;
    private List<Music> downloadedMusic;
    public LocalMusicSourceImpl() {
        this.downloadingMusic = new ArrayList<>();
        this.downloadedMusic = new ArrayList<>();
    }


    /**
     * Returns true only when a non-empty path names an existing regular file that File.delete
     * removed. Null, directories and missing paths give false.
     */
    private boolean deleteFile(String fileName) {
        boolean deleted = false;
        if (fileName != null && !fileName.isEmpty()) {
            File file = new File(fileName);
            // 路径为文件且存在则进行删除
            if (file.isFile() && file.exists()) {
                deleted = file.delete();
            }
        }
        return deleted;
    }

    @Override
    public void reload() {
        // Splits stored songs by isDownloading. Only the downloaded list is exposed through
        // getMusicList. Both are emptied first, so a second reload does not add every song again.
        this.downloadingMusic.clear();
        this.downloadedMusic.clear();
        for (Music music: MusicDownloadStore.getAllMusic()) {
            if (music.isDownloading) {
                this.downloadingMusic.add(music);
            } else {
                this.downloadedMusic.add(music);
            }
        }
        notifyListeners();
    }

    @Override
    public boolean markDownloaded(Music music) {
        // A null song or one without an id returns false and touches neither the lists nor the
        // store.
        if (music == null || music.id == null) return false;
        // There is no duplicate check, so marking the same song twice adds it to the downloaded
        // list twice.
        this.downloadedMusic.add(music);
        // List.remove matches by Music.equals and does nothing if the song is absent.
        this.downloadingMusic.remove(music);

        // Persist
        MusicDownloadStore.saveMusic(music);

        // Notify
        notifyListeners();
        return true;

    }



    @Override
    public List<Music> getMusicList() {
        // Returns the live list, so callers see later reloads and changes.
        return this.downloadedMusic;
    }

    @Override
    public void deleteMusic(Music music) {
        if (music == null || music.id == null) return;

        // The song is removed from both lists since it could be in either. The store entry and the
        // file at filePath go next, and a failed file delete still leaves the song removed from
        // lists and store.
        this.downloadingMusic.remove(music);
        this.downloadedMusic.remove(music);

        // Save
        MusicDownloadStore.removeMusic(music);
        // Delete local file
        deleteFile(music.filePath);

        // Notify
        notifyListeners();
    }


}
