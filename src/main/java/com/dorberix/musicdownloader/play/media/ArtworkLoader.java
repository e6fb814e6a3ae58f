/*
 * Supplies the notification and remote-view bitmaps for the current track. Each track starts two
 * Glide loads: the thumbnail URL fills the notification artwork and the artwork URL fills the
 * backdrop. Each finished load stores its bitmap in a field and calls the listener, so the owner
 * can rebuild its media controls. Fields are only overwritten, never cleared, so the previous
 * track's images stay in place until the new loads finish. The app icon stands in for the
 * notification artwork until the first thumbnail arrives.
 */
package com.dorberix.musicdownloader.play.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.devbrackets.android.playlistcore.components.image.ImageProvider;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.play.item.PlayableMusic;

public class ArtworkLoader implements ImageProvider<PlayableMusic> {


    /**
     * Bound to the application context so image loads are not tied to the lifecycle of whichever
     * component created this loader.
     */
    private RequestManager requestManager;

    private ArtworkListener listener;

    private Bitmap defaultArtwork;

    private Bitmap artwork;
    private Bitmap backdrop;

    /**
     * One target per image is reused for every track, so each new into() call is made against the
     * same target object.
     */
    private ArtworkTarget artworkTarget = new ArtworkTarget();
    private BackdropTarget backdropTarget = new BackdropTarget();

    public ArtworkLoader(Context context, ArtworkListener artworkListener) {
        requestManager = Glide.with(context.getApplicationContext());
        listener = artworkListener;

        defaultArtwork = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_round);
    }

    @Override
    public Bitmap getLargeNotificationImage() {
        // Until the first thumbnail load completes, artwork is null and the decoded app icon is
        // returned instead.
        return artwork == null ? defaultArtwork : artwork;
    }

    @Override
    public Bitmap getRemoteViewArtwork() {
        // Stays null until the first backdrop load completes, and callers get that null as is.
        return backdrop;
    }

    @Override
    public void updateImages(PlayableMusic media) {
        RequestBuilder<Bitmap> builder = requestManager.asBitmap();
        builder.load(media.getThumbnailUrl());
        builder.into(artworkTarget);

        // A fresh builder is needed because the first one is already tied to the thumbnail
        // request.
        builder = requestManager.asBitmap();
        builder.load(media.getArtworkUrl());
        builder.into(backdropTarget);
    }

    @Override
    public int getNotificationIconRes() {
        return R.mipmap.app_icon_round;
    }

    private class ArtworkTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            artwork = resource;
            // Both targets call the listener, so one track can trigger up to two control
            // refreshes, one per image.
            listener.onArtworkLoaded();
        }
    }

    private class BackdropTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            backdrop = resource;
            listener.onArtworkLoaded();
        }
    }

    public interface ArtworkListener {
        void onArtworkLoaded();
    }
}
