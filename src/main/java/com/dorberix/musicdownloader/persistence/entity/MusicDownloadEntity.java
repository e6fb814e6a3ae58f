package com.dorberix.musicdownloader.persistence.entity;

/**
 * finished and progress are stored separately, and nothing here keeps them consistent.
 */
public class MusicDownloadEntity {
    private String musicId;
    private String musicPath;
    private long downloadTime;
    private boolean finished;
    private int progress;

    public MusicDownloadEntity(String musicId, String musicPath, long downloadTime,
            boolean finished, int progress) {
        this.musicId = musicId;
        this.musicPath = musicPath;
        this.downloadTime = downloadTime;
        this.finished = finished;
        this.progress = progress;
    }

    /**
     * Leaves id and path null, time and progress 0 and finished false until the setters are
     * called.
     */
    public MusicDownloadEntity() {
    }


    public String getMusicPath() {
        return this.musicPath;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public String getMusicId() {
        return this.musicId;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setMusicPath(String path) {
        this.musicPath = path;
    }

    public void setDownloadTime(long time) {
        this.downloadTime = time;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
