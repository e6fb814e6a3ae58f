/*
 * Runs once per process before any activity: it stores the application context in a static,
 * initializes the player singleton, then builds the playlist manager. Both static getters return
 * null until onCreate has run.
 */
package com.dorberix.musicdownloader;

import android.app.Application;
import android.content.Context;

import com.dorberix.musicdownloader.play.manager.MusicPlaylistManager;
import com.dorberix.musicdownloader.player.PlayerManager;

/**
 * The application class the manifest names. Keeps the app context, owns the one playlist manager,
 * and loads the player sources.
 */
public class DorbeRixApplication extends Application {

    private static Context appContext;
    private static MusicPlaylistManager musicPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the player sources and the stores read it while they load.
        appContext = getApplicationContext();
        PlayerManager.getInstance().init();
        // Built last, once the context and player are ready, and shared through getMusicPlayer.
        musicPlayer = new MusicPlaylistManager(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MusicPlaylistManager getMusicPlayer() {
        return musicPlayer;
    }
}
