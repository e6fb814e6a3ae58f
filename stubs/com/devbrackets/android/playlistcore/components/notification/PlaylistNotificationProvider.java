// Stand-in for PlaylistCore's PlaylistNotificationProvider (library not served).
package com.devbrackets.android.playlistcore.components.notification;

import android.app.Notification;
import android.app.Service;
import android.support.v4.media.session.MediaSessionCompat;

import com.devbrackets.android.playlistcore.data.MediaInfo;

public interface PlaylistNotificationProvider {
    Notification buildNotification(MediaInfo info, MediaSessionCompat mediaSession, Class<? extends Service> serviceClass);
}
