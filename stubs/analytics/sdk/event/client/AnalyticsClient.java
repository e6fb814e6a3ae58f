// Stand-in for the analytics client analytics.sdk.event.client.AnalyticsClient (not served):
// events are logged and kept in memory.
package analytics.sdk.event.client;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsClient {

    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    private final List<JSONObject> trackedEvents = new ArrayList<>();

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public void track(String event, JSONObject data) {
        Log.d("AnalyticsClient", event + " " + data);
        try {
            JSONObject copy = new JSONObject(data != null ? data.toString() : "{}");
            copy.put("event", event);
            synchronized (trackedEvents) {
                trackedEvents.add(copy);
            }
        } catch (JSONException e) {
            Log.w("AnalyticsClient", "track", e);
        }
    }

    /** The events received so far, each its data plus "event": the event name. */
    public List<JSONObject> getTrackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }
}
