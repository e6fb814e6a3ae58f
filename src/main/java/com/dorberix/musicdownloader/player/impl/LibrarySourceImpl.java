/*
 * Keeps in-memory lists of favorited songs, albums, artists and playlists, rebuilt from CacheStore
 * entities on each reload and then announced to listeners. The four lists are created once and
 * emptied, not replaced, by reload, so references to them stay the same objects.
 */
package com.dorberix.musicdownloader.player.impl;

import com.dorberix.musicdownloader.album.bean.Album;
import com.dorberix.musicdownloader.artist.bean.Artist;
import com.dorberix.musicdownloader.common.util.CrashReporter;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.persistence.entity.FavoritedEntity;
import com.dorberix.musicdownloader.player.base.BaseNotifier;
import com.dorberix.musicdownloader.player.base.LibrarySource;
import com.dorberix.musicdownloader.playlist.bean.Playlist;
import com.dorberix.musicdownloader.db.CacheStore;

import java.util.ArrayList;
import java.util.List;

public class LibrarySourceImpl extends BaseNotifier implements LibrarySource {
    private List<Album> albums;
    private List<Artist> artists;
    private List<Music> songs;
    private List<Playlist> playlists;



    public LibrarySourceImpl() {

        this.artists = new ArrayList<>();
        this.songs = new ArrayList<>();
        this.albums = new ArrayList<>();
        this.playlists = new ArrayList<>();

    }

    @Override
    public void reload() {
        // Emptied first, so a second reload does not add every item again.
        this.songs.clear();
        this.albums.clear();
        this.artists.clear();
        this.playlists.clear();
        List<FavoritedEntity> favorited = CacheStore.getAllEntities();
        // Favorite type: 1 = song, 2 = album, 3 = artist, 4 = playlist
        for (FavoritedEntity f : favorited) {
            switch (f.getFavoriteType()) {
                case 1:
                    Music music = CacheStore.toMusic(f);
                    // Inserting at index 0 reverses store order, so the last entity returned comes
                    // first. Albums and artists follow the same rule, while playlists below are
                    // appended in store order.
                    this.songs.add(0, music);
                    break;
                case 2:
                    Album album = CacheStore.toAlbum(f);
                    this.albums.add(0, album);
                    break;
                case 3:
                    Artist artist = CacheStore.toArtist(f);
                    this.artists.add(0, artist);
                    break;
                case 4:
                    Playlist playlist = CacheStore.toPlaylist(f);
                    this.playlists.add(playlist);
                    break;
                default:
                    // Unknown types are reported and skipped rather than thrown, so one bad
                    // entry doesn't stop the reload.
                    CrashReporter.recordException(new RuntimeException());
                    break;
            }
        }
        // Listeners fire once per reload, after all four lists are complete, including when the
        // store returned no entities.
        notifyListeners();
    }
}
