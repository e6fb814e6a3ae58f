// Stand-in for PlaylistCore's MediaInfo (library not served): what the notification and media session show.
package com.devbrackets.android.playlistcore.data;

import android.graphics.Bitmap;

public class MediaInfo {
    private String title = "";
    private String album = "";
    private String artist = "";
    private int appIcon;
    private Bitmap largeNotificationIcon;
    private Bitmap artwork;
    private final MediaState mediaState = new MediaState();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public Bitmap getLargeNotificationIcon() {
        return largeNotificationIcon;
    }

    public void setLargeNotificationIcon(Bitmap largeNotificationIcon) {
        this.largeNotificationIcon = largeNotificationIcon;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    public MediaState getMediaState() {
        return mediaState;
    }

    public static class MediaState {
        private boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
