// Stand-in for PlaylistCore's DefaultMediaSessionProvider (library not served): a MediaSessionCompat that shows
// the current item and sends its transport controls to the playlist service.
package com.devbrackets.android.playlistcore.components.mediasession;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.data.RemoteActions;

public class DefaultMediaSessionProvider extends MediaSessionCompat.Callback implements MediaSessionProvider {
    private final Context context;
    private final Class<? extends Service> serviceClass;
    private final MediaSessionCompat mediaSession;

    public DefaultMediaSessionProvider(Context context, Class<? extends Service> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
        mediaSession = new MediaSessionCompat(context, "PlaylistCore.MediaSession");
    }

    protected Context getContext() {
        return context;
    }

    protected MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    @Override
    public MediaSessionCompat get() {
        return mediaSession;
    }

    @Override
    public void update(MediaInfo mediaInfo) {
        mediaSession.setCallback(this);

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaInfo.getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mediaInfo.getAlbum());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaInfo.getArtist());
        if (mediaInfo.getArtwork() != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, mediaInfo.getArtwork());
        }
        mediaSession.setMetadata(builder.build());

        int state = mediaInfo.getMediaState().isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build());
        mediaSession.setActive(true);
    }

    private void sendAction(String action) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onPlay() {
        sendAction(RemoteActions.ACTION_PLAY_PAUSE);
    }

    @Override
    public void onPause() {
        sendAction(RemoteActions.ACTION_PLAY_PAUSE);
    }

    @Override
    public void onSkipToNext() {
        sendAction(RemoteActions.ACTION_NEXT);
    }

    @Override
    public void onSkipToPrevious() {
        sendAction(RemoteActions.ACTION_PREVIOUS);
    }
}
