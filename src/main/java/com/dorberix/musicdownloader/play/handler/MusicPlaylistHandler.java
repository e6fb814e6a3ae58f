/*
 * Subclasses the playlist core's default playlist handler without changing its behavior. It takes
 * the same context, service class, playlist manager, image, notification, media session, media
 * controls and audio focus providers, and listener, and passes every one of them unchanged to the
 * parent.
 */
package com.dorberix.musicdownloader.play.handler;

import android.content.Context;

import com.devbrackets.android.playlistcore.components.audiofocus.AudioFocusProvider;
import com.devbrackets.android.playlistcore.components.image.ImageProvider;
import com.devbrackets.android.playlistcore.components.mediacontrols.MediaControlsProvider;
import com.devbrackets.android.playlistcore.components.mediasession.MediaSessionProvider;
import com.devbrackets.android.playlistcore.components.notification.PlaylistNotificationProvider;
import com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;

public class MusicPlaylistHandler extends DefaultPlaylistHandler {

    /**
     * The arguments are passed to the parent in the same order they arrive, so each provider keeps
     * its role.
     */
    public MusicPlaylistHandler(Context context, Class serviceClass, BasePlaylistManager playlistManager,
                                ImageProvider imageProvider,
                                PlaylistNotificationProvider notificationProvider,
                                MediaSessionProvider mediaSessionProvider,
                                MediaControlsProvider mediaControlsProvider,
                                AudioFocusProvider audioFocusProvider,
                                DefaultPlaylistHandler.Listener listener) {
        super(context, serviceClass, playlistManager, imageProvider, notificationProvider,
                mediaSessionProvider, mediaControlsProvider, audioFocusProvider, listener);
    }
}
