/*
 * Reads favourited rows and turns their stored JSON back into app objects. Every row keeps its
 * payload in the musicJson field, whatever its kind. Each converter parses that same field with
 * Gson into one type, so the caller must pick the converter that matches what the row holds.
 */
package com.dorberix.musicdownloader.db;

import com.dorberix.musicdownloader.album.bean.Album;
import com.dorberix.musicdownloader.artist.bean.Artist;
import com.dorberix.musicdownloader.common.util.GsonHolder;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.persistence.entity.FavoritedEntity;
import com.dorberix.musicdownloader.playlist.bean.Playlist;

import java.util.List;

public class CacheStore {

    /**
     * Loads every favourited row in one query, with no filter.
     */
    public static List<FavoritedEntity> getAllEntities() {
        return DatabaseManager.getInstance().getFavoritedEntityDao().loadAll();
    }

    public static Album toAlbum(FavoritedEntity entity) {
        String json = entity.getMusicJson();
        return GsonHolder.getGson().fromJson(json, Album.class);
    }

    public static Artist toArtist(FavoritedEntity entity) {
        String json = entity.getMusicJson();
        return GsonHolder.getGson().fromJson(json, Artist.class);
    }

    public static Music toMusic(FavoritedEntity entity) {
        String json = entity.getMusicJson();
        return GsonHolder.getGson().fromJson(json, Music.class);
    }

    public static Playlist toPlaylist(FavoritedEntity entity) {
        String json = entity.getMusicJson();
        return GsonHolder.getGson().fromJson(json, Playlist.class);
    }

}
