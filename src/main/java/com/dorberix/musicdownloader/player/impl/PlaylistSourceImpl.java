/*
 * Holds the playlists read from PlaylistStore. reload points the field at the store's list and
 * then notifies listeners.
 */
package com.dorberix.musicdownloader.player.impl;

import com.dorberix.musicdownloader.player.base.BaseNotifier;
import com.dorberix.musicdownloader.player.base.PlaylistSource;
import com.dorberix.musicdownloader.playlist.bean.Playlist;
import com.dorberix.musicdownloader.db.PlaylistStore;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSourceImpl extends BaseNotifier implements PlaylistSource {
    private List<Playlist> playlists = new ArrayList<>();
    public PlaylistSourceImpl() {

    }

    @Override
    public void reload() {
        // This assigns rather than copies, so a reference to the previous list is not changed by
        // this assignment.
        this.playlists = PlaylistStore.getAllPlaylists();
        notifyListeners();

    }
}
