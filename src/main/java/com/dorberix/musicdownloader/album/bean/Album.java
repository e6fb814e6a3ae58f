package com.dorberix.musicdownloader.album.bean;

/**
 * Gson bean; the app reads no fields of it.
 */
public class Album {
}
