package com.dorberix.musicdownloader.artist.bean;

/**
 * Gson bean; the app reads no fields of it.
 */
public class Artist {
}
