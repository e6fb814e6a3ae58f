/*
 * Declares a favorites source that can be rebuilt from storage.
 */
package com.dorberix.musicdownloader.player.base;

public interface LibrarySource{
    void reload();
}
