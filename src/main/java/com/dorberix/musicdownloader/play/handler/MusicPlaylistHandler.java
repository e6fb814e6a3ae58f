package com.dorberix.musicdownloader.play.handler;

import android.content.Context;

import com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler;

import d.b.a.a.e.c.b;

/**
 * Hands all of its collaborators straight to DefaultPlaylistHandler and adds no behaviour of its
 * own.
 */
public class MusicPlaylistHandler extends DefaultPlaylistHandler {

    public MusicPlaylistHandler(Context context, Class serviceClass, d.b.a.a.g.a playlistListener,
                                d.b.a.a.e.b.a playbackFactory,
                                com.devbrackets.android.playlistcore.components.notification.a notificationCreator,
                                com.devbrackets.android.playlistcore.components.mediasession.a mediaSessionCreator,
                                b storage,
                                d.b.a.a.e.a.a itemFactory,
                                DefaultPlaylistHandler.a callback) {
        super(context, serviceClass, playlistListener, playbackFactory, notificationCreator,
                mediaSessionCreator, storage, itemFactory, callback);
    }
}
