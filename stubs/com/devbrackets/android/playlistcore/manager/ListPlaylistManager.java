// Stand-in for PlaylistCore's ListPlaylistManager (library not served): a playlist manager over a List it
// keeps by reference.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

import java.util.List;

public class ListPlaylistManager<I extends PlaylistItem> extends BasePlaylistManager<I> {
    private List<I> items;

    public ListPlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        super(application, mediaServiceClass);
    }

    public void setParameters(List<I> items, int startPosition) {
        this.items = items;
        setCurrentPosition(startPosition);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public I getItem(int position) {
        return position < 0 || position >= getItemCount() ? null : items.get(position);
    }
}
