/*
 * Holds one stored playlist: its id, its serialized details and its creation time, each with a
 * getter and setter. Only the three-argument constructor exists, so every instance starts with all
 * fields given.
 */
package com.dorberix.musicdownloader.persistence.entity;

/**
 * Row of PLAYLISTS_ENTITY: the playlist id, the whole playlist as JSON, and its creation time.
 */
public class PlaylistsEntity {
    private String playListId;
    /**
     * Kept as one string, so a change to any part of the playlist means rewriting the whole value.
     */
    private String playListDetails;
    private long createTime;

    public PlaylistsEntity(String playListId, String playListDetails, long createTime) {
        this.playListId = playListId;
        this.playListDetails = playListDetails;
        this.createTime = createTime;
    }

    public String getPlayListId() {
        return this.playListId;
    }

    public String getPlayListDetails() {
        return this.playListDetails;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public void setPlayListDetails(String playListDetails) {
        this.playListDetails = playListDetails;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
