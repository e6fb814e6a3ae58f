package com.dorberix.musicdownloader;

/**
 * App-wide constants.
 */
public class AppConstants {
    /**
     * Minimum fetch interval of the remote config, in seconds.
     */
    public static final Integer CACHE_EXPIRE_SECONDS = 3600;
}
