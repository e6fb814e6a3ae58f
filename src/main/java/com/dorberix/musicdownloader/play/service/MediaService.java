/*
 * Playback service that connects the playlist library to the app. It uses the application's shared
 * playlist manager and builds a playlist handler from the custom artwork, notification and session
 * providers plus the default controls and audio-focus providers. An ExoPlayback player is
 * registered on create, and all players are released and removed on destroy. When either artwork
 * image finishes loading, the media controls are refreshed so the notification and session pick up
 * the new bitmaps.
 */
package com.dorberix.musicdownloader.play.service;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.components.audiofocus.DefaultAudioFocusProvider;
import com.devbrackets.android.playlistcore.components.mediacontrols.DefaultMediaControlsProvider;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.play.playback.ExoPlayback;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.play.handler.MusicPlaylistHandler;
import com.dorberix.musicdownloader.play.manager.MusicPlaylistManager;
import com.dorberix.musicdownloader.play.media.ArtworkLoader;
import com.dorberix.musicdownloader.play.media.MediaNotificationProvider;
import com.dorberix.musicdownloader.play.media.MediaSessionProvider;

public class MediaService extends BasePlaylistService<PlayableMusic, MusicPlaylistManager> {

    @Override
    public PlaylistHandler<PlayableMusic> newPlaylistHandler() {
        ArtworkLoader artworkLoader = new ArtworkLoader(getApplicationContext(), new ArtworkLoader.ArtworkListener() {
            @Override
            public void onArtworkLoaded() {
                // Runs once per finished image load, so a track can refresh the controls twice.
                getPlaylistHandler().updateMediaControls();
            }
        });

        return new MusicPlaylistHandler(
                getApplicationContext(),
                getClass(),
                getPlaylistManager(),
                artworkLoader,
                new MediaNotificationProvider(getApplicationContext()),
                new MediaSessionProvider(getApplicationContext(), getClass()),
                new DefaultMediaControlsProvider(getApplicationContext()),
                new DefaultAudioFocusProvider<>(getApplicationContext()),
                null);
    }

    /**
     * This returns the shared manager from DorbeRixApplication, which is the same one the
     * presenter uses.
     */
    @Override
    protected MusicPlaylistManager getPlaylistManager() {
        return DorbeRixApplication.getMusicPlayer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Added after super.onCreate. Because the player list lives on the shared manager, each
        // service creation adds one, and onDestroy clears them so they do not pile up.
        getPlaylistManager().getMediaPlayers().add(new ExoPlayback(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every player is released before the list is cleared, so no released player remains on
        // the shared manager for a later service instance to pick up.
        for (MediaPlayerApi<PlayableMusic> playback : getPlaylistManager().getMediaPlayers()) {
            playback.release();
        }

        getPlaylistManager().getMediaPlayers().clear();
    }
}
