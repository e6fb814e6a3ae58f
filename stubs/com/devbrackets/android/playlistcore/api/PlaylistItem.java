// Stand-in for PlaylistCore's PlaylistItem (library not served): what the playlist handler reads from an item.
package com.devbrackets.android.playlistcore.api;

public interface PlaylistItem {
    long getId();

    boolean getDownloaded();

    String getTitle();

    String getAlbum();

    String getArtist();

    String getThumbnailUrl();

    String getArtworkUrl();
}
