// Stand-in for the analytics client analytics.sdk.event.client.AnalyticsClient (not served):
// events are only logged, one line each under the tag "AnalyticsClient": the event name and its JSON.
package analytics.sdk.event.client;

import android.util.Log;

import org.json.JSONObject;

public class AnalyticsClient {

    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public void track(String event, JSONObject data) {
        Log.d("AnalyticsClient", event + " " + data);
    }
}
