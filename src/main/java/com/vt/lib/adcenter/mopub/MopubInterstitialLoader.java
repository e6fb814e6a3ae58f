/*
 * Loads one MoPub interstitial at a time from a list of ad unit ids and, once one is ready, opens
 * AdPreparingActivity so it can be shown. start() waits one second, copies the ids set by setAdId
 * into a work list, and then calls loadNext. loadNext takes ids in order, and startTimeout gives
 * each one five seconds. A failure or a timeout moves on to the next id, and running out of ids
 * reports failure to AdCenter. The listener, the timer and the show methods share the isLoaded,
 * isShown, isTimeOut and isLoadFinish flags, and they use loadingInterstitial to tell current
 * answers from stale ones.
 */
package com.vt.lib.adcenter.mopub;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.vt.lib.adcenter.ui.AdPreparingActivity;
import com.vt.lib.adcenter.utils.AdLog;
import com.vt.lib.adcenter.utils.CollectionUtils;
import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.callback.InterstitialCallback;
import adsdk.core.center.main.analytics.AdAnalytics;

import java.util.ArrayList;
import java.util.List;

public class MopubInterstitialLoader {

    /**
     * Ids to try in each run; setAdId leaves exactly one here.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Work copy of adIdList that loadNext consumes from the front.
     */
    private List<String> loadIdList = new ArrayList<>();
    /**
     * The last interstitial that reported loaded and ready; show() reads it.
     */
    private MoPubInterstitial readyInterstitial;
    /**
     * The attempt whose answers still count; the timers and listeners compare against it.
     */
    private MoPubInterstitial loadingInterstitial;
    private boolean isLoaded;
    private boolean isShown;

    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;
    private String currentInterstitialId;

    private static MopubInterstitialLoader instance;
    private Activity activity;

    public static synchronized MopubInterstitialLoader getInstance() {
        if (instance == null) {
            instance = new MopubInterstitialLoader();
        }
        return instance;
    }

    // Nothing to set up here; returns this for chaining
    public MopubInterstitialLoader init(Application application) {
        return this;
    }

    private void loadNext() {
        // With no ids left, either at the start or after every id failed or timed out, the run
        // ends with a failure report to AdCenter.
        if (CollectionUtils.isEmpty(loadIdList)) {
            AdCenter.getInstance().onInterstitialAdLoadFailed();
            return;
        }
        // Only start() sets activity, and only for a MainActivity, so without one nothing loads
        // and no failure is reported.
        if (activity == null) {
            return;
        }
        // No new load starts while an interstitial is on screen; onInterstitialDismissed clears
        // this flag.
        if (isShown) {
            return;
        }
        currentInterstitialId = loadIdList.remove(0);
        loadingInterstitial = new MoPubInterstitial(activity, currentInterstitialId);
        loadingInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // An interstitial that a later attempt replaced answers too late to count.
                if (interstitial != loadingInterstitial) {
                    return;
                }
                // An ad that isReady rejects is neither stored nor marked finished, so the timer
                // still runs and can move on to the next id.
                if (!interstitial.isReady()) {
                    AdLog.log("mopub interstitial onAdLoaded ad is not ready");
                    return;
                }
                // The ready ad and isLoaded are recorded before the timeout check, so a late
                // result after a timeout that started no new attempt is still kept for show(),
                // just not announced.
                readyInterstitial = interstitial;
                isLoaded = true;
                AdLog.log(
                    "mopub interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId="
                        + currentInterstitialId);
                isLoadFinish = true;
                // isTimeOut can only still be set here when the timeout started no new attempt,
                // because startTimeout clears it for each new id.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                showIfLoaded();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                if (interstitial != loadingInterstitial) {
                    return;
                }
                isLoaded = false;
                AdLog.log(
                    "mopub interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + errorCode
                        .toString());
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }

                // Only failures that still count are tracked; the error's int code is sent as
                // text.
                AdAnalytics.getInstance()
                    .trackLoadFailed("interstitial",
                        currentInterstitialId,
                        String.valueOf(errorCode.getIntCode()),
                        "mopub");

                loadNext();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // While this is set, both loadNext and showIfLoaded return early, until
                // onInterstitialDismissed clears it.
                isShown = true;
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                AdAnalytics.getInstance().trackClick("interstitial", currentInterstitialId, "mopub");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                isLoaded = false;
                isShown = false;
            }
        });

        // startTimeout clears isLoadFinish, so it runs before load(); otherwise an answer given
        // during load() would be wiped and the timer would fire anyway.
        startTimeout();
        AdLog.log("mopub interstitial start load currentInterstitialId=" + currentInterstitialId);
        loadingInterstitial.load();
    }

    private void startTimeout() {
        isTimeOut = false;
        // Each id is timed on its own: the finish flag of the id before is cleared, and a timer
        // left from it does nothing.
        isLoadFinish = false;
        // A timeout happens only when this still matches loadingInterstitial and no answer has set
        // isLoadFinish.
        final MoPubInterstitial attempt = loadingInterstitial;
        // Gives up on the current id if no result arrives within five seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadFinish || attempt != loadingInterstitial) {
                    return;
                }
                // Marks this attempt as given up; if another id is tried, startTimeout clears the
                // flag again.
                isTimeOut = true;
                AdLog.log("mopub interstitial timeout");
                isLoaded = false;
                AdAnalytics.getInstance().trackTimeout("interstitial", currentInterstitialId, "mopub");
                loadNext();
            }
        }, 5000L);
    }

    /**
     * Replaces the whole id list with this one id, which takes effect at the next start().
     */
    public MopubInterstitialLoader setAdId(String adId) {
        adIdList.clear();
        adIdList.add(adId);
        return this;
    }

    /**
     * The caller's activity is kept only if its class name contains ".MainActivity"; otherwise an
     * activity kept from an earlier call stays in use.
     */
    public void start(Activity activity) {
        isTimeOut = false;
        isLoadFinish = false;

        if (activity.getClass().getName().contains(".MainActivity")) {
            this.activity = activity;
        }

        // Loading begins one second later on the main thread, from a fresh copy of adIdList, so
        // each start retries every id from the first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIdList.clear();
                loadIdList.addAll(adIdList);

                loadNext();
            }
        }, 1000L);
    }

    public void show(final InterstitialCallback callback) {
        // Uses the last interstitial that reported ready; if it is still ready it is shown and the
        // callback gets onClose at once, otherwise it gets onDone.
        if (readyInterstitial.isReady()) {
            readyInterstitial.show();
            callback.onClose();
            AdLog.log("mopub interstitial show success");
        } else {
            callback.onDone();
            AdLog.log("mopub interstitial show failed");
        }
    }

    /**
     * Does nothing unless an ad is loaded and none is on screen; otherwise it records the load and
     * opens AdPreparingActivity with the kept activity and source 1.
     */
    public void showIfLoaded() {
        if (!isLoaded) {
            return;
        }
        if (isShown) {
            return;
        }
        AdAnalytics.getInstance().trackLoaded("interstitial", currentInterstitialId, "mopub");
        AdPreparingActivity.startWithSource(activity, 1);
    }
}
