// Stand-in for PlaylistCore's DefaultPlaylistNotificationProvider (library not served): the channel, actions,
// intents and media style a subclass builds its notification from (previous / play-pause / next go to the service).
package com.devbrackets.android.playlistcore.components.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.data.RemoteActions;

public abstract class DefaultPlaylistNotificationProvider implements PlaylistNotificationProvider {
    private static final String CHANNEL_ID = "PlaylistCoreMediaNotificationChannel";

    private final Context context;

    public DefaultPlaylistNotificationProvider(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected PendingIntent getClickPendingIntent() {
        return null;
    }

    protected void buildNotificationChannel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Media playback", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    protected PendingIntent createPendingIntent(Class<? extends Service> serviceClass, String action) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected void setActions(NotificationCompat.Builder builder, MediaInfo info, Class<? extends Service> serviceClass) {
        boolean playing = info.getMediaState().isPlaying();
        builder.addAction(android.R.drawable.ic_media_previous, "Previous",
                createPendingIntent(serviceClass, RemoteActions.ACTION_PREVIOUS));
        builder.addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                playing ? "Pause" : "Play", createPendingIntent(serviceClass, RemoteActions.ACTION_PLAY_PAUSE));
        builder.addAction(android.R.drawable.ic_media_next, "Next",
                createPendingIntent(serviceClass, RemoteActions.ACTION_NEXT));
    }

    protected MediaStyle buildMediaStyle(MediaSessionCompat mediaSession, Class<? extends Service> serviceClass) {
        return new MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createPendingIntent(serviceClass, RemoteActions.ACTION_STOP));
    }
}
