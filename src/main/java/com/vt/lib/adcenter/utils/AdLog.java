/*
 * Writes info messages under the tag "adcenter-log", but only while AdCenter reports debug mode.
 */
package com.vt.lib.adcenter.utils;

import android.util.Log;

import adsdk.core.center.main.AdCenter;

public class AdLog {

    public static void log(String message) {
        if(AdCenter.getInstance().isDebug()) {
            Log.i("adcenter-log", message);
        }
    }
}
