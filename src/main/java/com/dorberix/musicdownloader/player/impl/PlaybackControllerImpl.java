package com.dorberix.musicdownloader.player.impl;

import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.player.PlayerManager;
import com.dorberix.musicdownloader.player.base.PlaybackController;
import com.dorberix.musicdownloader.player.base.PlaybackNotifier;

import java.util.ArrayList;
import java.util.List;

/*
This class contains essential data which affects queue behavior.
*/
public class PlaybackControllerImpl extends PlaybackNotifier implements PlaybackController {
    protected List<Music> queue;
    protected Music currentMusic;
    protected int progress;
    // 1 = playing, 2 = paused
    protected int state;
    // 0 = off, 1 = shuffle, 2 = repeat all
    protected int repeatMode;

    /**
     * Starts paused (state 2) with an empty queue and no current song. progress is still its
     * default of 0 here.
     */
    public PlaybackControllerImpl() {
        this.queue = new ArrayList<>();
        this.currentMusic = null;
        setProgress(this.progress);
        this.setState(2);

    }


    public void setProgress(int progress) {
        // Negative positions are clamped to 0.
        this.progress = Math.max(progress, 0);

    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void reload() {
        // Seeds the queue from recent songs and skips duplicates. The size check runs after the
        // add, so the queue can reach 51 entries. This requires the recent source to exist
        // already.
        for (Music music : PlayerManager.getInstance().getRecentMusicController().getRecentMusic()) {
            if (queue.contains(music)) {
                continue;
            }
            queue.add(music);
            // avoid add too many to queue
            if (this.queue.size() > 50) break;
        }
        // The repeat mode is restored from settings on every reload.
        repeatMode = SettingsStore.getInstance().getPlayMode();
        notifyPlaybackStateChanged();
    }

    @Override
    public Music getCurrentMusic() {
        // Falls back to the queue head, so a non-empty queue always yields a current song.
        if (currentMusic == null && queue.size() > 0) {
            currentMusic = queue.get(0);
        }
        return currentMusic;
    }

    @Override
    public void playPrevious() {
        setProgress(0);
        if (queue.size() == 0) return;

        // indexOf gives -1 when nothing is current. In modes 0 and 2 that becomes -2, which
        // findPlayableIndex wraps to the last entry.
        int index = queue.indexOf(currentMusic);
        switch (this.repeatMode) {
            case 0:
            case 2:
                index--;
                break;
            case 1:
                // Shuffle picks a uniform random index in the range 0 to size - 1.
                index = (int) (Math.random() * queue.size());
                break;
        }
        // Look for the previous playable song
        index = findPlayableIndex(index, this.repeatMode, "previous");
        if (index < 0) return;
        currentMusic = queue.get(index);
        playCurrent();
    }


    @Override
    public void toggleRepeatMode() {
        // Cycles through 0, 1, 2 and back to 0, then persists the new mode.
        repeatMode = (this.repeatMode + 1) % 3;
        SettingsStore.getInstance().setPlayMode(this.repeatMode);
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void play(Music music) {
        // Unavailable songs are ignored. Picking the current song only resumes it when paused;
        // while it is playing, nothing happens.
        if (!music.isAvailable()) return;
        if (music.equals(this.currentMusic)) {
            if (getState() == 2) {
                togglePlayback();
            }
            return;
        }

        if (this.queue.contains(music)) {
            this.currentMusic = this.queue.get(
                    this.queue.indexOf(music)
            );

        } else {
            // A new song is inserted right after the current one. With nothing current, indexOf is
            // -1, so it goes to the front.
            this.queue.add(
                    this.queue.indexOf(currentMusic) + 1,
                    music
            );
            this.currentMusic = music;
        }
        setProgress(0);
        notifyPlaybackStateChanged();
        playCurrent();
    }


    @Override
    public List<Music> getQueue() {
        return queue;
    }

    @Override
    public void removeFromQueue(Music music) {
        if (!music.isAvailable()) return;
        // Playback moves on before removal, so a different song is current first.
        if (music.isPlaying()) playNext();
        if (this.queue.contains(music)) {
            if (this.queue.size() <= 1) {
                currentMusic = null;
            }
            this.queue.remove(music);
            notifyPlaybackStateChanged();
        }

    }

    @Override
    public void playQueue(List<Music> musicList, Music current) {
        // clear() resets the current song, so play() never takes its already-current branch here.
        replaceQueue(musicList);
        play(current);
    }
    @Override
    public void playNext() {
        setProgress(0);
        if (queue.size() == 0) return;

        // With nothing current, -1 becomes 0 in modes 0 and 2, which is the queue head.
        int index = queue.indexOf(currentMusic);
        switch (repeatMode) {
            case 0:
            case 2:
                index++;
                break;
            case 1:
                index = (int) (Math.random() * queue.size());
                break;
        }
        // Look for the next playable song
        index = findPlayableIndex(index, this.repeatMode, "next");
        if (index < 0) return;
        currentMusic = queue.get(index);
        playCurrent();
    }
    /**
     * State 2 (paused) resumes at the saved position. Otherwise playCurrent restarts the song from
     * the stored progress.
     */
    public void togglePlayback() {

        if (getState() == 2) {
            resume();
        } else {
            playCurrent();
        }
    }



    /**
     * Returns the index of a playable song, starting at the given index and
     * moving according to the repeat mode and direction.
     *
     * @param index start index
     * @param repeatMode repeat mode
     * @param direction "next", "previous" or "complete"
     * @return index, or -1 when no song in the queue is available
     */
    public int findPlayableIndex(int index, int repeatMode, String direction) {
        // Requires a non-empty queue. Starts of size or more wrap to 0, and negative starts wrap to
        // the last entry.
        if (index >= queue.size()) {
            index = 0;
        } else if (index < 0) {
            index = queue.size() - 1;
        }
        // Without an available song the loop below would never end.
        boolean anyAvailable = false;
        for (Music item : queue) {
            anyAvailable = anyAvailable || item.isAvailable();
        }
        if (!anyAvailable) {
            return -1;
        }

        Music music;
        // Skip songs that are not available
        while (true) {
            music = queue.get(index);
            //Check the song, If song is available then the loop will break
            if (music.isAvailable()) break;
            switch (repeatMode) {
                case 0:
                    switch (direction) {
                        case "next":
                        case "complete":
                            index++;
                            break;
                        case "previous":
                            index--;
                            break;
                    }
                    break;
                case 2:
                    switch (direction) {
                        case "next":
                            index++;
                            break;
                        case "previous":
                            index--;
                            break;
                    }
                    break;
                case 1:
                    index = (int) (Math.random() * queue.size());
                    break;
            }
            // Moving past either end wraps round before the next lookup.
            if (index >= queue.size()) {
                index = 0;
            } else if (index < 0) {
                index = queue.size() - 1;
            }
        }

        if (index < queue.size()) {
            if (index < 0) {
                index = queue.size() - 1;
            }
        } else {
            index = 0;
        }
        return index;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    /**
     * Starts the current song at the stored progress and records it as recent.
     */
    protected void playCurrent() {

        setState(1);
        Music music = getCurrentMusic();

        if (music == null) return;

        notifyMusicStarted(music, getProgress());

        PlayerManager.getInstance().getRecentMusicController().addRecent(music);
    }

    /**
     * Resets to the constructor's state: empty queue, nothing current, progress 0 and paused.
     */
    public void clear() {
        queue.clear();
        currentMusic = null;
        setProgress(0);
        setState(2);
        notifyPlaybackStateChanged();
    }


    /**
     * Drops unavailable songs and duplicates while keeping first-seen order. For example, A, B, A,
     * C (unavailable) becomes A, B.
     */
    public void replaceQueue(List<Music> musicList) {
        clear();

        List<Music> availList = new ArrayList<>();
        for (Music music : musicList) {
            if (!music.isAvailable()) continue;
            if (availList.contains(music)) continue;
            availList.add(music);
        }

        queue.addAll(availList);
        notifyPlaybackStateChanged();
    }


    /**
     * Sends progress rather than a start, so listeners continue from the saved position.
     */
    public void resume() {
        setState(1);
        notifyMusicProgress(getCurrentMusic(), getProgress());
    }


}
