package adsdk.core.center.main.callback;

/**
 * Told how showing an interstitial went.
 */
public interface InterstitialCallback {

    /**
     * The ad was shown.
     */
    void onClose();

    /**
     * The ad could not be shown.
     */
    void onDone();
}
