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

import androidx.core.app.g;

import com.devbrackets.android.playlistcore.components.notification.DefaultPlaylistNotificationProvider;
import com.devbrackets.android.playlistcore.data.a;
import com.dorberix.musicdownloader.main.MainActivity;

/**
 * Builds the playback notification and sends taps on it to MainActivity.
 */
public class MediaNotificationProvider extends DefaultPlaylistNotificationProvider {

    public MediaNotificationProvider(Context context) {
        super(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    public Notification a(a item, MediaSessionCompat mediaSession, Class<? extends Service> playbackServiceClass) {
        // Notifications posted on Android O and later need the channel named below to exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            c();
        }

        g.e_2 builder = new g.e_2(g(), "PlaylistCoreMediaNotificationChannel");
        builder.E(item.c());
        // A recycled bitmap cannot be drawn, so it is skipped rather than passed on.
        if (item.f() != null && !item.f().isRecycled()) {
            builder.v(item.f());
        }
        // For example, "X" and "Y" give "X - Y". If the first part is empty only "Y" is used, and
        // if the second is empty "X" is kept.
        String title = item.b();
        if (!TextUtils.isEmpty(item.d())) {
            if (!TextUtils.isEmpty(title)) {
                title = title + " - " + item.d();
            } else {
                title = item.d();
            }
        }
        builder.p(item.i());
        builder.o(title);

        builder.n(f());

        builder.r(e(playbackServiceClass, "com.devbrackets.android.playlistcore.stop"));

        // The two flags below are always set to opposite values.
        final boolean ongoing = !item.g().c();
        builder.j(ongoing);
        builder.z(!ongoing);

        // These calls only run on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.k("transport");
            builder.K(1);
        }

        i(builder, item, playbackServiceClass);

        builder.G(b(mediaSession, playbackServiceClass));

        return builder.c();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
     * instead of creating a new one.
     */
    @Override
    protected PendingIntent f() {
        Intent notificationIntent = new Intent(g(), MainActivity.class);
        notificationIntent.setAction(" com.freemusic.download.mp3download.play.Notification");
        return PendingIntent.getActivity(g(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
