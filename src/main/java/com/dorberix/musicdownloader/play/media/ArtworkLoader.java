package com.dorberix.musicdownloader.play.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.f_2;
import com.bumptech.glide.g;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.play.item.PlayableMusic;

/**
 * Loads artwork and backdrop with the application context, so the requests are not tied to one
 * activity.
 */
public class ArtworkLoader implements d.b.a.a.e.b.a<PlayableMusic> {


    private g requestManager;

    private ArtworkListener listener;

    private Bitmap defaultArtwork;

    private Bitmap artwork;
    private Bitmap backdrop;

    private ArtworkTarget artworkTarget = new ArtworkTarget();
    private BackdropTarget backdropTarget = new BackdropTarget();

    public ArtworkLoader(Context context, ArtworkListener artworkListener) {
        requestManager = com.bumptech.glide.b.u(context.getApplicationContext());
        listener = artworkListener;

        // Decoded once and returned whenever no artwork has arrived yet.
        defaultArtwork = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_round);
    }

    @Override
    public Bitmap b() {
        // Backdrop has no fallback and stays null until a load succeeds.
        return artwork == null ? defaultArtwork : artwork;
    }

    @Override
    public Bitmap d() {
        return backdrop;
    }

    @Override
    public void a(PlayableMusic media) {
        // Issues two separate requests. Each one notifies the listener on arrival, so the listener
        // can fire twice per item. Earlier bitmaps stay in place until a new one replaces them.
        f_2<Bitmap> builder = requestManager.b();
        builder.C0(media.g());
        builder.w0(artworkTarget);

        builder = requestManager.b();
        builder.C0(media.a());
        builder.w0(backdropTarget);
    }

    @Override
    public int c() {
        return R.mipmap.app_icon_round;
    }

    private class ArtworkTarget extends com.bumptech.glide.request.h.g<Bitmap> {
        @Override
        public void p(Bitmap resource, com.bumptech.glide.request.i.b<? super Bitmap> transition) {
            artwork = resource;
            listener.onArtworkLoaded();
        }
    }

    private class BackdropTarget extends com.bumptech.glide.request.h.g<Bitmap> {
        @Override
        public void p(Bitmap resource, com.bumptech.glide.request.i.b<? super Bitmap> transition) {
            backdrop = resource;
            listener.onArtworkLoaded();
        }
    }

    public interface ArtworkListener {
        void onArtworkLoaded();
    }
}
