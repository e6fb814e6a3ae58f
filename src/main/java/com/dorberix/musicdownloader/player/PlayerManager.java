/*
 * Lazily creates one shared PlayerManager that owns the playback controller and the four music
 * sources. init builds fresh implementations and reloads all of them, so every getter returns null
 * until init has run. PlaybackControllerImpl reads recent songs back through getInstance, which
 * makes the reload order matter.
 */
package com.dorberix.musicdownloader.player;

import com.dorberix.musicdownloader.player.base.LibrarySource;
import com.dorberix.musicdownloader.player.base.LocalMusicSource;
import com.dorberix.musicdownloader.player.base.PlaybackController;
import com.dorberix.musicdownloader.player.base.PlaylistSource;
import com.dorberix.musicdownloader.player.base.RecentMusicSource;
import com.dorberix.musicdownloader.player.impl.LibrarySourceImpl;
import com.dorberix.musicdownloader.player.impl.LocalMusicSourceImpl;
import com.dorberix.musicdownloader.player.impl.PlaybackControllerImpl;
import com.dorberix.musicdownloader.player.impl.PlaylistSourceImpl;
import com.dorberix.musicdownloader.player.impl.RecentMusicSourceImpl;

public class PlayerManager {
    private static PlayerManager instance = null;
    private PlaybackController playbackController;
    private PlaylistSource playlistController;
    private LibrarySource libraryController;
    private LocalMusicSource localMusicController;
    private RecentMusicSource recentMusicController;


    private void refreshAll() {
        // Recent songs load first because the playback controller's reload builds its queue from
        // them. In the opposite order the queue would be seeded from the empty list the recent
        // source is constructed with.
        recentMusicController.reload();
        playbackController.reload();
        libraryController.reload();
        localMusicController.reload();
        playlistController.reload();
    }

    /**
     * Synchronized on the class, so threads racing on first use all receive the same instance.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {

            instance = new PlayerManager();
        }
        return instance;
    }

    public LocalMusicSource getLocalMusicController() {
        return localMusicController;
    }

    /**
     * A second call replaces every source with a new object before reloading. Listeners attached
     * to the old objects get no changes from the new ones.
     */
    public synchronized void init() {
        playbackController = new PlaybackControllerImpl();
        playlistController = new PlaylistSourceImpl();
        libraryController = new LibrarySourceImpl();
        localMusicController = new LocalMusicSourceImpl();
        recentMusicController = new RecentMusicSourceImpl();
        refreshAll();
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    public RecentMusicSource getRecentMusicController() {
        return recentMusicController;
    }
}
