package com.dorberix.musicdownloader.play.handler;

import android.content.Context;

import com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler;

import com.devbrackets.android.playlistcore.components.mediacontrols.MediaControlsProvider;

/**
 * Hands all of its collaborators straight to DefaultPlaylistHandler and adds no behaviour of its
 * own.
 */
public class MusicPlaylistHandler extends DefaultPlaylistHandler {

    public MusicPlaylistHandler(Context context, Class serviceClass, com.devbrackets.android.playlistcore.manager.BasePlaylistManager playlistListener,
                                com.devbrackets.android.playlistcore.components.image.ImageProvider playbackFactory,
                                com.devbrackets.android.playlistcore.components.notification.PlaylistNotificationProvider notificationCreator,
                                com.devbrackets.android.playlistcore.components.mediasession.MediaSessionProvider mediaSessionCreator,
                                MediaControlsProvider storage,
                                com.devbrackets.android.playlistcore.components.audiofocus.AudioFocusProvider itemFactory,
                                DefaultPlaylistHandler.Listener callback) {
        super(context, serviceClass, playlistListener, playbackFactory, notificationCreator,
                mediaSessionCreator, storage, itemFactory, callback);
    }
}
