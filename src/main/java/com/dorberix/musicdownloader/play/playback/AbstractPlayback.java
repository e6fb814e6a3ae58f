package com.dorberix.musicdownloader.play.playback;

import com.devbrackets.android.exomedia.k.c_2;
import com.devbrackets.android.exomedia.k.d_2;
import com.devbrackets.android.exomedia.k.e_2;
import com.dorberix.musicdownloader.play.item.PlayableMusic;

/**
 * Passes player callbacks on to the playlist listener and keeps the buffered percent and prepared
 * state for subclasses.
 */
public abstract class AbstractPlayback implements d.b.a.a.d.a<PlayableMusic>, d_2, com.devbrackets.android.exomedia.k.b, c_2, e_2, com.devbrackets.android.exomedia.k.a {
    protected d.b.a.a.f.a<PlayableMusic> listener;
    protected boolean prepared;

    protected int bufferedPercent;

    @Override
    public void d(d.b.a.a.f.a<PlayableMusic> listener) {
        this.listener = listener;
    }

    @Override
    public void e(int percent) {
        // Stored before notifying, so the listener already reads the new value from
        // getBufferedPercent.
        bufferedPercent = percent;
        if (listener != null) {
            this.listener.d(this, percent);
        }
    }

    @Override
    public boolean g(Exception e) {
        // With no listener, the error counts as not handled.
        return listener != null && listener.c(this);
    }

    @Override
    public void h() {
        if (listener != null) {
            this.listener.a(this);
        }
    }

    @Override
    public void onPrepared() {
        // Set before notifying, so the listener can already read position and duration.
        prepared = true;
        if (listener != null) {
            this.listener.b(this);
        }
    }

    @Override
    public void r() {
        if (listener != null) {
            this.listener.e(this);
        }
    }
}
