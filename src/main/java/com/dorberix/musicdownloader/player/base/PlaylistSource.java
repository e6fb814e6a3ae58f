/*
 * Declares a playlist source that can be rebuilt from storage.
 */
package com.dorberix.musicdownloader.player.base;

public interface PlaylistSource {


    void reload();

}
