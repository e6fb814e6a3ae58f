/*
 * Declares queue and playback operations. PlayerManager.init supplies PlaybackControllerImpl,
 * which seeds its queue from recent songs on reload and keeps a repeat mode.
 */
package com.dorberix.musicdownloader.player.base;

import com.dorberix.musicdownloader.music.bean.Music;

import java.util.List;

public interface PlaybackController {
    void removeFromQueue(Music music);
    int getRepeatMode();
    void toggleRepeatMode();
    Music getCurrentMusic();
    void play(Music music);
    void playQueue(List<Music> queue, Music current);
    void playNext();
    void playPrevious();
    void reload();
    List<Music> getQueue();
}
