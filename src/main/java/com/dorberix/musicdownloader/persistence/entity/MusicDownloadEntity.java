/*
 * Holds one download record as plain fields: the music id, the music as a JSON string, a download
 * time, a downloading flag and an int progress. The values are set through the five-argument
 * constructor or the setters.
 */
package com.dorberix.musicdownloader.persistence.entity;

/**
 * downloading and progress are stored separately, and nothing here keeps them consistent.
 */
public class MusicDownloadEntity {
    private String musicId;
    private String musicJson;
    private long downloadTime;
    private boolean downloading;
    /**
     * No range is enforced, so any int the caller passes is kept as is.
     */
    private int progress;

    /**
     * Assigns every argument unchanged, so a null id or JSON is stored as null.
     */
    public MusicDownloadEntity(String musicId, String musicJson, long downloadTime,
            boolean downloading, int progress) {
        this.musicId = musicId;
        this.musicJson = musicJson;
        this.downloadTime = downloadTime;
        this.downloading = downloading;
        this.progress = progress;
    }

    /**
     * Leaves id and JSON null, time and progress 0 and downloading false until the setters are
     * called.
     */
    public MusicDownloadEntity() {
    }


    public String getMusicJson() {
        return this.musicJson;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public String getMusicId() {
        return this.musicId;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setMusicJson(String musicJson) {
        this.musicJson = musicJson;
    }

    /**
     * Writes downloadTime even though the parameter is named time.
     */
    public void setDownloadTime(long time) {
        this.downloadTime = time;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
