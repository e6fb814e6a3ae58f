/*
 * Holds one song row as public fields with accessors, including the playing flag and local file
 * path that the list adapter updates. Equality and the hash use only the id. Objects are equal
 * only when they are of exactly the same class, so an AdMusic never equals a plain Music with the
 * same id.
 */
package com.dorberix.musicdownloader.music.bean;

import com.dorberix.musicdownloader.common.bean.Data;

import java.util.Objects;

public class Music extends Data {
    public String id;
    public String name;
    public String artistName;
    public String preview;
    public String downloadUrl;
    public String media;
    public String source;
    /**
     * This flag is set by the list adapter from the player's current item.
     */
    public boolean playing;
    /**
     * The path starts as an empty string rather than null.
     */
    public String filePath = "";
    public boolean isDownloading;
    public String m3u8;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * This narrows the return type of the superclass clone to Music.
     */
    @Override
    public Music clone() throws CloneNotSupportedException {
        return (Music) super.clone();
    }

    public String getArtistName() {
        return artistName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass keeps subclasses apart, which lets the list lookups match only
        // entries of the same kind.
        if (o == null || getClass() != o.getClass()) return false;
        Music music = (Music) o;
        return Objects.equals(id, music.id);
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getMedia() {
        return media;
    }

    /**
     * This stays consistent with equals, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    public String getSource() {
        return source;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }
}
