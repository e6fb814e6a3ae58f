/*
 * Each constant's string equals its name and is matched exactly, case included, by
 * AdCenter.findNativeEntity.
 */
package com.dorberix.musicdownloader.ad;

/**
 * Native ad placements; getType is the placement key of the ad configuration.
 */
public enum AdPlaceType {
    SEARCH_3("SEARCH_3"),
    SEARCH_7("SEARCH_7"),
    MYMUSIC_3("MYMUSIC_3"),
    LOCALMUSIC_3("LOCALMUSIC_3");

    private String type;

    AdPlaceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
