/*
 * Base for player backends that report to the playlist core. It receives ExoMedia's prepared,
 * completion, error, seek and buffer callbacks, records the prepared flag and buffer percent, and
 * forwards each callback to the media status listener. Before a listener is set, callbacks are
 * still recorded but not forwarded.
 */
package com.dorberix.musicdownloader.play.playback;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;
import com.dorberix.musicdownloader.play.item.PlayableMusic;

public abstract class AbstractPlayback implements MediaPlayerApi<PlayableMusic>, OnPreparedListener, OnCompletionListener, OnErrorListener, OnSeekCompletionListener, OnBufferUpdateListener {
    protected MediaStatusListener<PlayableMusic> listener;
    /**
     * Becomes true in onPrepared; subclasses reset it before loading a new source, and it gates
     * position and duration reads.
     */
    protected boolean prepared;

    /**
     * The last percent reported by the player, kept so getBufferedPercent can answer without a
     * call back into the player.
     */
    protected int bufferedPercent;

    @Override
    public void setMediaStatusListener(MediaStatusListener<PlayableMusic> listener) {
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        bufferedPercent = percent;
        if (listener != null) {
            this.listener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public boolean onError(Exception e) {
        // With no listener the error is reported as unhandled (false); otherwise the listener's
        // answer is returned.
        return listener != null && listener.onError(this);
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            this.listener.onCompletion(this);
        }
    }

    @Override
    public void onPrepared() {
        // Set before notifying, so a listener reading position or duration in onPrepared already
        // gets real values.
        prepared = true;
        if (listener != null) {
            this.listener.onPrepared(this);
        }
    }

    @Override
    public void onSeekComplete() {
        if (listener != null) {
            this.listener.onSeekComplete(this);
        }
    }
}
