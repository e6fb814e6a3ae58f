// Stand-in for PlaylistCore's PlaylistHandler (library not served): what the playlist service and manager
// ask of the object that runs playback.
package com.devbrackets.android.playlistcore.components.playlisthandler;

import android.app.Service;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;

public abstract class PlaylistHandler<I extends PlaylistItem> {
    public abstract void setup(Service service);

    public abstract void tearDown();

    public abstract void play();

    public abstract void pause();

    public abstract void togglePlayPause();

    public abstract void stop();

    public abstract void next();

    public abstract void previous();

    public abstract void startSeek();

    public abstract void seek(long positionMillis);

    public abstract void startItemPlayback(long positionMillis, boolean startPaused);

    public abstract void updateMediaControls();

    public abstract PlaylistItemChange<I> getCurrentItemChange();

    public abstract PlaybackState getCurrentPlaybackState();

    public abstract MediaProgress getCurrentMediaProgress();
}
