/*
 * Holds one recently played track: its id, its serialized Music and its play time, each with a
 * getter and setter.
 */
package com.dorberix.musicdownloader.persistence.entity;

/**
 * Row of RECENT_ENTITY: the music id, the whole Music as JSON, and when it was played.
 */
public class RecentEntity {
    private String musicId;
    private String musicJson;
    private long playTime;

    public RecentEntity(String musicId, String musicJson, long playTime) {
        this.musicId = musicId;
        this.musicJson = musicJson;
        this.playTime = playTime;
    }

    /**
     * Leaves both strings null and playTime zero until the setters fill them.
     */
    public RecentEntity() {
    }

    public String getMusicId() {
        return this.musicId;
    }

    public String getMusicJson() {
        return this.musicJson;
    }

    public long getPlayTime() {
        return this.playTime;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicJson(String musicJson) {
        this.musicJson = musicJson;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
