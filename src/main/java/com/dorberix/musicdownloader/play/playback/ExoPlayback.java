/*
 * Plays PlayableMusic items through an ExoMedia AudioPlayer, and reports its events through the
 * callbacks inherited from AbstractPlayback. playItem picks a local file, a direct source URL, or,
 * for "sq" items, a URL fetched by key through MusicModel. At most one lookup is kept at a time,
 * and a newer item cancels the one before it. Position and duration read as 0 until the player
 * reports prepared.
 */
package com.dorberix.musicdownloader.play.playback;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.dorberix.musicdownloader.network.HttpClientFactory;
import com.dorberix.musicdownloader.music.model.MusicModel;
import com.dorberix.musicdownloader.play.item.PlayableMusic;

public class ExoPlayback extends AbstractPlayback {
    private AudioPlayer player;
    /**
     * The most recent key lookup; it is replaced for each "sq" item and cleared when another item
     * starts.
     */
    private MusicModel musicModel;

    public ExoPlayback(Context context) {
        this.player = new AudioPlayer(context.getApplicationContext());
        // All five player listeners are this object, so AbstractPlayback forwards every event.
        this.player.setOnErrorListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnSeekCompletionListener(this);
        this.player.setOnBufferUpdateListener(this);
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        this.player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void resolveAndPlay(String sqId) {
        if (musicModel != null) {
            musicModel.cancelRequest();
        }

        // The lookup is kept in a final local so the callbacks can tell whether it is still the
        // latest one.
        final MusicModel lookup = musicModel = new MusicModel();
        musicModel.loadMusic(sqId, new HttpClientFactory.ResultListener<MusicModel.MusicResponse>() {
            // A cancelled lookup still answers with a failure; only the latest one may play.
            @Override
            public void onFailure() {
                if (lookup == musicModel) {
                    playUrl("");
                }
            }

            @Override
            public void onSuccess(MusicModel.MusicResponse response) {
                // A null response, an unsuccessful response or one without a track is handled as a
                // failure, which again checks that the lookup is still the latest.
                if (response != null && response.isSuccess() && response.track != null) {
                    playUrl(response.track.m3u8);
                } else {
                    onFailure();
                }
            }
        });
    }

    /**
     * Prepared and buffer state are reset before the new source, so position, duration and buffer
     * read 0 until onPrepared. An exception from parsing or preparing is caught and dropped, so
     * the caller gets no error from this method.
     */
    private void playUrl(String url) {
        try {
            this.prepared = false;
            this.bufferedPercent = 0;
            this.player.setDataSource(Uri.parse(url));
            this.player.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        this.player.seekTo((int) milliseconds);
    }

    @Override
    public void play() {
        this.player.start();
    }

    @Override
    public void reset() {
        this.player.reset();
    }

    @Override
    public void setVolume(float left, float right) {
        this.player.setVolume(left, right);
    }

    @Override
    public int getBufferedPercent() {
        return this.bufferedPercent;
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        // Reading the player before it is prepared would give meaningless values, so 0 is returned
        // instead.
        if (this.prepared)
            position = this.player.getCurrentPosition();

        return position;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (this.prepared)
            duration = this.player.getDuration();

        return duration;
    }

    @Override
    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    @Override
    public boolean handlesItem(PlayableMusic item) {
        // True for every PlayableMusic, since getMediaType is always 1.
        return item.getMediaType() == 1;
    }

    @Override
    public void playItem(PlayableMusic item) {
        // A local file takes precedence over any stream; "sq" items need a lookup by key before
        // their URL is known. A lookup still running for the item before is dropped, so its late
        // answer cannot replace this item's source.
        if (musicModel != null) {
            musicModel.cancelRequest();
            musicModel = null;
        }
        if (item.getDownloaded())
            playUrl(item.getFilePath());
        else if ("sq".equals(item.getSource()))
            resolveAndPlay(item.getKey());
        else
            playUrl(item.getSourceUrl());
    }

    @Override
    public void pause() {
        this.player.pause();
    }

    @Override
    public void release() {
        this.player.release();
    }

    @Override
    public void stop() {
        this.player.stopPlayback();
    }

    @Override
    public boolean getHandlesOwnAudioFocus() {
        // Returns false, so this backend makes no audio focus requests itself.
        return false;
    }
}
