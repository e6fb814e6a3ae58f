/*
 * Sends ad lifecycle events (load failure, show, click, timeout) to the shared AnalyticsClient.
 * Each method builds a fresh JSON object holding the ad's type, id and platform, then tracks it
 * under a fixed event name.
 */
package com.dorberix.musicdownloader.event;

import analytics.sdk.event.client.AnalyticsClient;

import org.json.JSONObject;

public class AdTracker {
    public static void trackAdLoadFailed(String adType,String adId,String errorMessage,String platform) {
        JSONObject data = new JSONObject();
        // A failing put is only logged, and the event is still sent with whatever fields were
        // added before the failure.
        try {
            data.put("type", adType);
            data.put("id", adId);
            // The error text goes under the key reason, while SearchTracker uses error for the
            // same kind of value.
            data.put("reason",errorMessage);
            data.put("platform",platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // track sits outside the try block, so each call sends exactly one event even when
        // building the payload failed.
        AnalyticsClient.getInstance().track("AdLoadFailed", data);
    }

    public static void trackAdShow(String adType,String adId,String platform) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", adType);
            data.put("id", adId);
            data.put("platform",platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("AdShow", data);
    }

    public static void trackAdClick(String adType,String adId,String platform) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", adType);
            data.put("id", adId);
            data.put("platform",platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("AdClick", data);
    }
    public static void trackAdTimeout(String adType,String adId,String platform) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", adType);
            data.put("id", adId);
            data.put("platform",platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("AdTimeout", data);
    }



}
