/*
 * Publishes the current item's metadata to the media session through the library default. If that
 * throws, a hand-built version is used instead, carrying title, album, artist, the app icon and
 * any live artwork. A failure in the fallback is reported to the crash reporter instead of
 * reaching the caller, so a metadata problem never stops playback updates.
 */
package com.dorberix.musicdownloader.play.media;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

import com.devbrackets.android.playlistcore.components.mediasession.DefaultMediaSessionProvider;
import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.dorberix.musicdownloader.common.util.CrashReporter;

public class MediaSessionProvider extends DefaultMediaSessionProvider {

    public MediaSessionProvider(Context context, Class<? extends Service> playbackServiceClass) {
        super(context, playbackServiceClass);
    }

    // Fallback used when the default metadata update fails
    private void buildMediaMetadata(MediaInfo item) {
        try {
            // Flags and callback are set again here so the session still routes media buttons and
            // transport controls to this provider even if the default path failed before doing so.
            getMediaSession().setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            getMediaSession().setCallback(this);
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, item.getAlbum());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.getArtist());
            // The icon is decoded from its resource id on every fallback call.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), item.getAppIcon());
            // decodeResource returns null when the resource cannot be decoded as a bitmap, and a
            // recycled bitmap cannot be used, so either case skips the icon.
            if (bitmap != null && !bitmap.isRecycled()) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
            }
            if (item.getArtwork() != null && !item.getArtwork().isRecycled()) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, item.getArtwork());
            }
            getMediaSession().setMetadata(builder.build());
        } catch (Throwable e) {
            CrashReporter.recordException(e);
        }
    }

    @Override
    public void update(MediaInfo item) {
        try {
            super.update(item);
        } catch (Throwable e) {
            buildMediaMetadata(item);
        }
    }
}
