/*
 * Records three reactions to the watch-ads dialog (shown, later and OK) as separate
 * AnalyticsClient events that carry only the source string.
 */
package com.dorberix.musicdownloader.event;

import analytics.sdk.event.client.AnalyticsClient;

import org.json.JSONObject;

public class WatchAdsTracker {
    public static void trackWatchAdsDialogLater(String source) {
        JSONObject data = new JSONObject();
        // A failing put is only logged, and the event is still sent without source.
        try {
            data.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("WatchAdsDialogLater", data);
    }

    public static void trackWatchAdsDialogOk(String source) {
        JSONObject data = new JSONObject();
        try {
            data.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event name uses upper-case OK, unlike the method name, so analytics queries must
        // match WatchAdsDialogOK exactly.
        AnalyticsClient.getInstance().track("WatchAdsDialogOK", data);
    }

    public static void trackWatchAdsDialogShow(String source) {
        JSONObject data = new JSONObject();
        try {
            data.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("WatchAdsDialogShow", data);
    }


}
