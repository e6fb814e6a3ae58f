/*
 * Reports one search outcome to AnalyticsClient as a SearchResult event.
 */
package com.dorberix.musicdownloader.event;

import android.text.TextUtils;

import analytics.sdk.event.client.AnalyticsClient;

import org.json.JSONObject;

public class SearchTracker {


    public static void trackSearchResult(boolean result, String errorMessage, String source) {
        JSONObject data = new JSONObject();
        try {
            // The boolean outcome is stored under the key target.
            data.put("target", result);
            // TextUtils.isEmpty treats null and "" alike, so the error key appears only for a
            // non-empty message.
            if (!TextUtils.isEmpty(errorMessage)) {
                data.put("error", errorMessage);
            }
            data.put("source",source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsClient.getInstance().track("SearchResult", data);

    }


}
