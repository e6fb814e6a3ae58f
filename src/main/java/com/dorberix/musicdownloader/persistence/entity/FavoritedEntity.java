/*
 * Holds one favorite record as plain fields: a music id, an int favorite type, a creation time and
 * the music as a JSON string, with no checks or logic beyond getting and setting.
 */
package com.dorberix.musicdownloader.persistence.entity;

/**
 * All four fields come from the constructor or the setters. The no-arg form leaves the
 * strings null and the numbers 0.
 */
public class FavoritedEntity {
    private String musicId;
    private int favoriteType;
    private long createTime;
    /**
     * Kept as raw text; nothing here parses or validates it.
     */
    private String musicJson;

    /**
     * Stores the four arguments as given; null strings and any int or long value are accepted.
     */
    public FavoritedEntity(String musicId, int favoriteType, long createTime,
            String musicJson) {
        this.musicId = musicId;
        this.favoriteType = favoriteType;
        this.createTime = createTime;
        this.musicJson = musicJson;
    }

    public FavoritedEntity() {
    }

    public String getMusicJson() {
        return this.musicJson;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getFavoriteType() {
        return this.favoriteType;
    }

    public String getMusicId() {
        return this.musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMusicJson(String musicJson) {
        this.musicJson = musicJson;
    }
}
