/*
 * Holds one enum, the load states of a native ad loader, from DEFAULT and LOADING to SUCCESS or
 * FAILURE.
 */
package com.vt.lib.adcenter.utils;

/**
 * Constants of the ad library.
 */
public class AdConstants {

    /**
     * Load state of a native ad loader.
     */
    public enum NativeAdLoadState {
        DEFAULT,
        LOADING,
        SUCCESS,
        FAILURE
    }
}
