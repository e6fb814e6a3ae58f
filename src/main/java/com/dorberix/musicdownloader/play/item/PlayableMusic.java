/*
 * Adapts a Music bean to the playlist core's PlaylistItem so the playlist manager and the player
 * can use it. Every getter reads the wrapped Music when called, so changes to the bean show at
 * once. ExoPlayback uses getDownloaded, getSource, getKey, getFilePath and getSourceUrl to choose
 * where audio comes from.
 */
package com.dorberix.musicdownloader.play.item;

import android.text.TextUtils;

import com.dorberix.musicdownloader.music.bean.Music;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

public class PlayableMusic implements PlaylistItem {
    private Music music;

    public PlayableMusic(Music music) {
        this.music = music;
    }

    /**
     * The stream URL is the preview URL, the same value used for artwork.
     */
    public String getStreamUrl() {
        return music.getPreview();
    }

    public String getFilePath() {
        return music.getFilePath();
    }

    /**
     * The source selects the field: "sq" gives m3u8, "jam" gives downloadUrl, "apple" gives media.
     * Any other source, including null, throws RuntimeException.
     */
    public String getSourceUrl() {
        if ("sq".equals(music.getSource())) {
            return music.getM3u8();
        } else if ("jam".equals(music.getSource())) {
            return music.getDownloadUrl();
        } else if ("apple".equals(music.getSource())) {
            return music.getMedia();
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Constant 1 for every item, which is the only type ExoPlayback.handlesItem accepts.
     */
    public int getMediaType() {
        return 1;
    }

    /**
     * The music id, used by the list adapter to find the playing row.
     */
    public String getKey() {
        return music.getId();
    }

    public String getSource() {
        return music.getSource();
    }

    public String getPreviewUrl() {
        return music.getPreview();
    }

    @Override
    public String getThumbnailUrl() {
        return getPreviewUrl();
    }

    @Override
    public String getArtworkUrl() {
        return getPreviewUrl();
    }

    /**
     * Every item returns -1, so items are told apart by key rather than by this id.
     */
    @Override
    public long getId() {
        return -1;
    }

    @Override
    public String getTitle() {
        return music.getName();
    }

    /**
     * An item counts as downloaded when its file path is non-empty. ExoPlayback then plays that
     * path before any stream.
     */
    @Override
    public boolean getDownloaded() {
        return !TextUtils.isEmpty(music.filePath);
    }

    @Override
    public String getArtist() {
        return music.getArtistName();
    }

    @Override
    public String getAlbum() {
        return "";
    }
}
