/*
 * Sends download start and success events to AnalyticsClient, each carrying the caller's source
 * string; success also carries an integer time.
 */
package com.dorberix.musicdownloader.event;

import analytics.sdk.event.client.AnalyticsClient;

import org.json.JSONObject;

public class DownloadTracker {
    public static void trackDownloadStart(String source) {
        JSONObject data = new JSONObject();
        try {
            data.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("DownloadStart", data);
    }

    public static void trackDownloadSuccess(int time,String source) {
        JSONObject data = new JSONObject();
        try {
            // Stored as a JSON number exactly as passed; no unit is applied here.
            data.put("time", time);
            data.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("DownloadSuccess", data);
    }

}
