// Stand-in for PlaylistCore's BasePlaylistService (library not served): hosts the playlist handler and maps
// the manager's intent actions to it.
package com.devbrackets.android.playlistcore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.data.RemoteActions;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;

public abstract class BasePlaylistService<I extends PlaylistItem, M extends BasePlaylistManager<I>> extends Service {
    private PlaylistHandler<I> playlistHandler;

    protected abstract M getPlaylistManager();

    public abstract PlaylistHandler<I> newPlaylistHandler();

    protected PlaylistHandler<I> getPlaylistHandler() {
        if (playlistHandler == null) {
            playlistHandler = newPlaylistHandler();
        }
        return playlistHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getPlaylistHandler().setup(this);
    }

    @Override
    public void onDestroy() {
        getPlaylistHandler().tearDown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        PlaylistHandler<I> handler = getPlaylistHandler();
        switch (intent.getAction()) {
            case RemoteActions.ACTION_START_SERVICE:
                handler.startItemPlayback(intent.getLongExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, 0),
                        intent.getBooleanExtra(RemoteActions.ACTION_EXTRA_START_PAUSED, false));
                break;
            case RemoteActions.ACTION_PLAY_PAUSE:
                handler.togglePlayPause();
                break;
            case RemoteActions.ACTION_NEXT:
                handler.next();
                break;
            case RemoteActions.ACTION_PREVIOUS:
                handler.previous();
                break;
            case RemoteActions.ACTION_STOP:
                handler.stop();
                break;
            case RemoteActions.ACTION_SEEK_STARTED:
                handler.startSeek();
                break;
            case RemoteActions.ACTION_SEEK_ENDED:
                handler.seek(intent.getLongExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, 0));
                break;
        }
        return START_NOT_STICKY;
    }
}
