/*
 * Loads saved playlists and parses them with Gson into Playlist objects; each is stored as a JSON
 * string in the playListDetails field. getAllPlaylists converts every row through toPlaylist and
 * returns an empty list when none exist.
 */
package com.dorberix.musicdownloader.db;

import com.dorberix.musicdownloader.common.util.GsonHolder;
import com.dorberix.musicdownloader.persistence.entity.PlaylistsEntity;
import com.dorberix.musicdownloader.playlist.bean.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistStore {
    public static List<Playlist> getAllPlaylists() {
        List<PlaylistsEntity> playlistEntitys = DatabaseManager.getInstance().getPlaylistsEntityDao().loadAll();
        List<Playlist> playlists = new ArrayList<Playlist>();
        for(PlaylistsEntity entity : playlistEntitys) {
            playlists.add(toPlaylist(entity));
        }
        return playlists;
    }


    public static Playlist toPlaylist(PlaylistsEntity entity) {
        String json = entity.getPlayListDetails();
        return GsonHolder.getGson().fromJson(json, Playlist.class);
    }
}
