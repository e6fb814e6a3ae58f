package com.dorberix.musicdownloader.play.media;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

import com.devbrackets.android.playlistcore.components.mediasession.DefaultMediaSessionProvider;
import com.devbrackets.android.playlistcore.data.a;
import com.dorberix.musicdownloader.common.util.CrashReporter;

/**
 * Keeps the default metadata update, but falls back to building the metadata by hand if it fails.
 */
public class MediaSessionProvider extends DefaultMediaSessionProvider {

    public MediaSessionProvider(Context context, Class<? extends Service> playbackServiceClass) {
        super(context, playbackServiceClass);
    }

    // Fallback used when the default metadata update fails
    private void buildMediaMetadata(a item) {
        try {
            K().k(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            K().i(this);
            MediaMetadataCompat.b builder = new MediaMetadataCompat.b();
            builder.c(MediaMetadataCompat.METADATA_KEY_TITLE, item.i());
            builder.c(MediaMetadataCompat.METADATA_KEY_ALBUM, item.b());
            builder.c(MediaMetadataCompat.METADATA_KEY_ARTIST, item.d());
            // decodeResource returns null when the resource cannot be decoded, which is why it is
            // checked before use.
            Bitmap bitmap = BitmapFactory.decodeResource(I().getResources(), item.c());
            if (bitmap != null && !bitmap.isRecycled()) {
                builder.b(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
            }
            if (item.e() != null && !item.e().isRecycled()) {
                builder.b(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, item.e());
            }
            K().l(builder.a());
        } catch (Throwable e) {
            CrashReporter.recordException(e);
        }
    }

    @Override
    public void a(a item) {
        // This catches Throwable, including Errors, before trying the fallback.
        try {
            super.a(item);
        } catch (Throwable e) {
            buildMediaMetadata(item);
        }
    }
}
