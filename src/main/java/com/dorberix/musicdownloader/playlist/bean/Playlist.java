package com.dorberix.musicdownloader.playlist.bean;

/**
 * Gson bean; the app reads no fields of it.
 */
public class Playlist {
}
