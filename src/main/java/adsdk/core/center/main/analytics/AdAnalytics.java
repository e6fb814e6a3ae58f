/*
 * Forwards ad events from the loaders to one app-supplied AdTrackListener through a lazily created
 * singleton. With no listener set every event is dropped, not queued, so a listener set later
 * hears only later events.
 */
package adsdk.core.center.main.analytics;

/**
 * Passes the ad events of the loaders to the track listener the app sets. Arguments are the ad
 * format ("nativeAd", "interstitial", "rewarded"), the unit id, [the error code,] and the network.
 */
public class AdAnalytics {

    private static AdAnalytics instance;
    /**
     * Replaced by each setTrackListener; null stops forwarding.
     */
    private AdTrackListener trackListener;

    public static synchronized AdAnalytics getInstance() {
        if (instance == null) {
            instance = new AdAnalytics();
        }
        return instance;
    }

    public void setTrackListener(AdTrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public void trackLoadFailed(String format, String adId, String errorCode, String platform) {
        if (trackListener != null) {
            trackListener.trackAdLoadFailed(format, adId, errorCode, platform);
        }
    }

    public void trackClick(String format, String adId, String platform) {
        if (trackListener != null) {
            trackListener.trackAdClick(format, adId, platform);
        }
    }

    public void trackTimeout(String format, String adId, String platform) {
        if (trackListener != null) {
            trackListener.trackAdTimeout(format, adId, platform);
        }
    }

    /**
     * Forwarded as trackAdShow: the listener receives load successes under that name.
     */
    public void trackLoaded(String format, String adId, String platform) {
        if (trackListener != null) {
            trackListener.trackAdShow(format, adId, platform);
        }
    }

    public interface AdTrackListener {
        void trackAdLoadFailed(String format, String adId, String errorCode, String platform);

        void trackAdClick(String format, String adId, String platform);

        void trackAdShow(String format, String adId, String platform);

        void trackAdTimeout(String format, String adId, String platform);
    }
}
