/*
 * Builds the playback notification for the current item. The title line is the track title and the
 * text line joins album and artist. Tapping it opens MainActivity, and dismissing it sends a stop
 * action to the playback service. It stays ongoing while media is playing and can be swiped away
 * otherwise. On Android O and later the channel is created before every build.
 */
package com.dorberix.musicdownloader.play.media;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.devbrackets.android.playlistcore.components.notification.DefaultPlaylistNotificationProvider;
import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.data.RemoteActions;
import com.dorberix.musicdownloader.main.MainActivity;

public class MediaNotificationProvider extends DefaultPlaylistNotificationProvider {

    public MediaNotificationProvider(Context context) {
        super(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    public Notification buildNotification(MediaInfo item, MediaSessionCompat mediaSession, Class<? extends Service> playbackServiceClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationChannel();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "PlaylistCoreMediaNotificationChannel");
        builder.setSmallIcon(item.getAppIcon());
        // A recycled bitmap cannot be drawn, so the large icon is set only when one exists and is
        // still live.
        if (item.getLargeNotificationIcon() != null && !item.getLargeNotificationIcon().isRecycled()) {
            builder.setLargeIcon(item.getLargeNotificationIcon());
        }
        // Examples: album "A" with artist "B" gives "A - B"; an empty album with artist "B" gives
        // "B"; an empty artist leaves the album as it is, even if that is null or empty.
        String title = item.getAlbum();
        if (!TextUtils.isEmpty(item.getArtist())) {
            if (!TextUtils.isEmpty(title)) {
                title = title + " - " + item.getArtist();
            } else {
                title = item.getArtist();
            }
        }
        builder.setContentTitle(item.getTitle());
        builder.setContentText(title);

        builder.setContentIntent(getClickPendingIntent());

        builder.setDeleteIntent(createPendingIntent(playbackServiceClass, RemoteActions.ACTION_STOP));

        // While playing, the notification is ongoing and cannot be swiped away. When paused it can
        // be swiped, which fires the stop delete intent.
        final boolean autoCancel = !item.getMediaState().isPlaying();
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(!autoCancel);

        // Category and visibility are applied only on API 21 and later; public visibility shows
        // the full content on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        setActions(builder, item, playbackServiceClass);

        // Actions are added before the media style, which is built from the session so that system
        // media controls attach to it.
        builder.setStyle(buildMediaStyle(mediaSession, playbackServiceClass));

        return builder.build();
    }

    @Override
    protected PendingIntent getClickPendingIntent() {
        Intent notificationIntent = new Intent(getContext(), MainActivity.class);
        notificationIntent.setAction(" com.freemusic.download.mp3download.play.Notification");
        // Request code 0 with FLAG_UPDATE_CURRENT means every rebuild reuses one PendingIntent and
        // updates it in place rather than creating more.
        return PendingIntent.getActivity(getContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
