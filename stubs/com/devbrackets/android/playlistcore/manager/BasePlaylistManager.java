// Stand-in for PlaylistCore's BasePlaylistManager (library not served): keeps the items' position and the
// listeners, sends the play/pause/next/previous/seek requests to the playlist service as intents, and fans
// the handler's item, state and progress changes out to its listeners on the main thread.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.data.RemoteActions;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlaylistManager<I extends PlaylistItem> implements PlaylistListener<I>, ProgressListener {
    private static final int INVALID_POSITION = -1;

    protected final Application application;
    protected final Class<? extends Service> mediaServiceClass;

    private final List<MediaPlayerApi<I>> mediaPlayers = new ArrayList<>();
    private final List<PlaylistListener<I>> playlistListeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlaylistHandler<I> playlistHandler;
    private int currentPosition = INVALID_POSITION;

    public BasePlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        this.application = application;
        this.mediaServiceClass = mediaServiceClass;
    }

    public abstract int getItemCount();

    public abstract I getItem(int position);

    public List<MediaPlayerApi<I>> getMediaPlayers() {
        return mediaPlayers;
    }

    public void setPlaylistHandler(PlaylistHandler<I> playlistHandler) {
        this.playlistHandler = playlistHandler;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position < 0 || position >= getItemCount() ? INVALID_POSITION : position;
    }

    /**
     * The id is ignored and never stored in this stub, unlike PlaylistCore's manager, which keeps
     * it as the id of the current playlist.
     */
    public void setId(long id) {
    }

    public I getCurrentItem() {
        return getItem(currentPosition);
    }

    public boolean isNextAvailable() {
        return currentPosition + 1 < getItemCount();
    }

    public boolean isPreviousAvailable() {
        return currentPosition > 0;
    }

    public I next() {
        if (!isNextAvailable()) {
            return null;
        }
        currentPosition++;
        return getCurrentItem();
    }

    public I previous() {
        if (isPreviousAvailable()) {
            currentPosition--;
        }
        return getCurrentItem();
    }

    public void reset() {
        currentPosition = INVALID_POSITION;
    }

    public PlaylistItemChange<I> getCurrentItemChange() {
        return playlistHandler == null ? null : playlistHandler.getCurrentItemChange();
    }

    public PlaybackState getCurrentPlaybackState() {
        return playlistHandler == null ? PlaybackState.STOPPED : playlistHandler.getCurrentPlaybackState();
    }

    public MediaProgress getCurrentProgress() {
        return playlistHandler == null ? null : playlistHandler.getCurrentMediaProgress();
    }

    public void play(long seekPosition, boolean startPaused) {
        if (getCurrentItem() == null) {
            return;
        }
        Intent intent = serviceIntent(RemoteActions.ACTION_START_SERVICE);
        intent.putExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, seekPosition);
        intent.putExtra(RemoteActions.ACTION_EXTRA_START_PAUSED, startPaused);
        application.startService(intent);
    }

    public void invokePausePlay() {
        application.startService(serviceIntent(RemoteActions.ACTION_PLAY_PAUSE));
    }

    public void invokeNext() {
        application.startService(serviceIntent(RemoteActions.ACTION_NEXT));
    }

    public void invokePrevious() {
        application.startService(serviceIntent(RemoteActions.ACTION_PREVIOUS));
    }

    public void invokeSeekStarted() {
        application.startService(serviceIntent(RemoteActions.ACTION_SEEK_STARTED));
    }

    public void invokeSeekEnded(long seekPosition) {
        Intent intent = serviceIntent(RemoteActions.ACTION_SEEK_ENDED);
        intent.putExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, seekPosition);
        application.startService(intent);
    }

    private Intent serviceIntent(String action) {
        Intent intent = new Intent(application, mediaServiceClass);
        intent.setAction(action);
        return intent;
    }

    public void registerPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.add(listener);
    }

    public void unregisterPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unregisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    @Override
    public boolean onPlaylistItemChanged(final I currentItem, final boolean hasNext, final boolean hasPrevious) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
                    listener.onPlaylistItemChanged(currentItem, hasNext, hasPrevious);
                }
            }
        });
        return false;
    }

    @Override
    public boolean onPlaybackStateChanged(final PlaybackState playbackState) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
                    listener.onPlaybackStateChanged(playbackState);
                }
            }
        });
        return false;
    }

    @Override
    public boolean onProgressUpdated(final MediaProgress mediaProgress) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : new ArrayList<>(progressListeners)) {
                    listener.onProgressUpdated(mediaProgress);
                }
            }
        });
        return false;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
