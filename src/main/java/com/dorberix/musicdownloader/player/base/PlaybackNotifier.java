/*
 * Broadcasts playback events. Each notify method calls the matching callback on every listener, in
 * list order, synchronously on the calling thread.
 */
package com.dorberix.musicdownloader.player.base;

import com.dorberix.musicdownloader.music.bean.Music;

public abstract class PlaybackNotifier extends ListenerList<PlaybackNotifier.PlaybackListener> {


    protected void notifyPlaybackStateChanged() {
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackStateChanged();
        }
    }

    protected void notifyMusicStarted(Music music, int progress) {
        for (PlaybackListener listener : listeners) {
            listener.onMusicStarted(music, progress);
        }
    }

    protected void notifyMusicProgress(Music music, int progress) {
        for (PlaybackListener listener : listeners) {
            listener.onMusicProgress(music, progress);
        }
    }



    public interface PlaybackListener {
        void onPlaybackStateChanged();

        /**
         * PlaybackControllerImpl passes its stored progress here. This is 0 after play, playNext
         * and playPrevious, since each resets progress first.
         */
        void onMusicStarted(Music music, int resumePosition);

        /**
         * resume sends the current song and its saved progress here, not through onMusicStarted.
         */
        void onMusicProgress(Music music, int progress);

    }

}
