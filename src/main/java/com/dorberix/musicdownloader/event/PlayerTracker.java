/*
 * Sends one EnterPlayingPage event whose JSON payload is empty, so it carries no fields.
 */
package com.dorberix.musicdownloader.event;

import analytics.sdk.event.client.AnalyticsClient;

import org.json.JSONObject;

public class PlayerTracker {
    public static void trackEnterPlayingPage() {
        AnalyticsClient.getInstance().track("EnterPlayingPage", new JSONObject());
    }
}
