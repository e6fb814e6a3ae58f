package com.dorberix.musicdownloader.play.playback;

import android.content.Context;
import android.net.Uri;

import com.dorberix.musicdownloader.network.HttpClientFactory;
import com.dorberix.musicdownloader.music.model.MusicModel;
import com.dorberix.musicdownloader.play.item.PlayableMusic;

/**
 * Playback through the ExoMedia player; an item plays from a local file, from a looked-up "sq"
 * stream, or from its source URL.
 */
public class ExoPlayback extends AbstractPlayback {
    private com.devbrackets.android.exomedia.a player;
    private MusicModel musicModel;

    public ExoPlayback(Context context) {
        // Uses the application context so the player does not keep the caller's context alive.
        this.player = new com.devbrackets.android.exomedia.a(context.getApplicationContext());
        // This object registers for every player callback, and AbstractPlayback passes them on to
        // its listener.
        this.player.r(this);
        this.player.s(this);
        this.player.q(this);
        this.player.t(this);
        this.player.p(this);
        this.player.v(context, 1);
        this.player.m(3);
    }

    private void resolveAndPlay(String sqId) {
        // Cancels any lookup still running so that a late answer for an earlier track cannot start
        // playing over the newer one.
        if (musicModel != null) {
            musicModel.cancelRequest();
        }

        musicModel = new MusicModel();
        musicModel.loadMusic(sqId, new HttpClientFactory.ResultListener<MusicModel.MusicResponse>() {
            @Override
            public void onFailure() {
                playUrl("");
            }

            @Override
            public void onSuccess(MusicModel.MusicResponse music) {
                // A response counts only if it reports success and carries a track; anything else
                // goes down the failure path.
                if (music != null && music.isSuccess() && music.track != null) {
                    playUrl(music.track.m3u8);
                } else {
                    onFailure();
                }
            }
        });
    }

    private void playUrl(String url) {
        try {
            // Cleared before loading, so position and duration read 0 until onPrepared sets
            // prepared again.
            this.prepared = false;
            this.bufferedPercent = 0;
            this.player.n(Uri.parse(url));
            this.player.i();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void I(long milliseconds) {
        // The position is cast to int, so it must stay below Integer.MAX_VALUE milliseconds, about
        // 24.8 days.
        this.player.l((int) milliseconds);
    }

    @Override
    public void Q() {
        this.player.w();
    }

    @Override
    public void a() {
        this.player.k();
    }

    @Override
    public void c(float volume, float volume2) {
        this.player.u(volume, volume2);
    }

    @Override
    public int getBufferedPercent() {
        return this.bufferedPercent;
    }

    @Override
    public long getCurrentPosition() {
        // Reports 0 until the current source is prepared.
        long position = 0;
        if (this.prepared)
            position = this.player.b();

        return position;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (this.prepared)
            duration = this.player.c();

        return duration;
    }

    @Override
    public boolean isPlaying() {
        return this.player.e();
    }

    @Override
    public boolean i(PlayableMusic item) {
        // Accepts only media type 1, which PlayableMusic always returns.
        return item.getMediaType() == 1;
    }

    @Override
    public void j(PlayableMusic item) {
        // A local file takes precedence over any stream; "sq" items need a lookup by key before
        // their URL is known.
        if (item.i())
            playUrl(item.getFilePath());
        else if ("sq".equals(item.getSource()))
            resolveAndPlay(item.getKey());
        else
            playUrl(item.getSourceUrl());
    }

    @Override
    public void pause() {
        this.player.h();
    }

    @Override
    public void release() {
        this.player.j();
    }

    @Override
    public void stop() {
        this.player.x();
    }

    @Override
    public boolean f() {
        return false;
    }
}
