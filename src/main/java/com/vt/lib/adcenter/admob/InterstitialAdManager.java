/*
 * Loads one AdMob interstitial at a time and shows it once showing has been enabled.
 * onMainActivityReady schedules preload a second later; preload copies the configured ids into
 * preloadIdList, and loadNext tries them in order, each under a 5-second timer from startTimeout,
 * and tells AdCenter once none are left. A loaded ad is kept in interstitialAd, and when
 * enableShow is set requestShow opens AdPreparingActivity; show is the call that puts the ad on
 * the stored main activity. The flags isLoadingAd, isShowingAd, isTimeOut and isLoadFinish tie the
 * load callbacks, the timer and the full-screen callbacks together. A dismissal or a failed show
 * clears the ad and preloads again.
 */
package com.vt.lib.adcenter.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vt.lib.adcenter.ui.AdPreparingActivity;
import com.vt.lib.adcenter.utils.AdLog;
import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.callback.InterstitialCallback;
import adsdk.core.center.main.analytics.AdAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Admob插屏广告
 *
 */
public class InterstitialAdManager {
    private static final String TAG = "InterstitialAd";
    private static InterstitialAdManager instance;

    /**
     * Configured ad unit ids; setAdId replaces its contents with the single id it is given.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Ids still to try in the current load round: preload refills it from adIdList and loadNext
     * removes from the front, so an empty list means the round has no fallback left.
     */
    private List<String> preloadIdList = new ArrayList<>();
    /**
     * Set by init; loadNext and requestShow use its context without a null check, so init must
     * come first.
     */
    private Application application;

    /**
     * Gate for requestShow; init, a shown ad and a dismissal all clear it, so the caller must set
     * it again with setEnableShow before each display.
     */
    private boolean enableShow = false;
    /**
     * True from preload until a load succeeds, the last id fails or times out, or the ad is
     * dismissed; while it is set preload does nothing.
     */
    private boolean isLoadingAd = false;
    /**
     * Set by requestShow before the preparing screen opens and by onAdShowedFullScreenContent;
     * only the dismissal path clears it, and while set requestShow does nothing.
     */
    private boolean isShowingAd = false;
    private InterstitialAd interstitialAd;
    /**
     * Id of the request in flight, read for analytics by the callbacks and the timer.
     */
    private String currentInterstitialId;
    /**
     * Set only when the activity's class name contains .MainActivity; while null, show answers
     * cb.onDone.
     */
    private Activity mainActivity;

    /**
     * isTimeOut is set by the timer when a load has not answered in 5 seconds; isLoadFinish is set
     * by each load callback so the timer can tell the request already answered.
     */
    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;
    /**
     * Main-thread handler used only for load timers, so startTimeout can drop a pending timer by
     * removing all its callbacks.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /** Check for ad availability and show it if possible */
    private InterstitialAdLoadCallback interstitialLoadListener =
            new InterstitialAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // With the one id from setAdId, loadNext has already removed it, so the list
                    // is empty here and the round ends; clearing isLoadingAd lets a later preload
                    // start again.
                    if (preloadIdList.isEmpty()) {
                        isLoadingAd = false;
                    }
                    Log.i(TAG, "onAdFailedToLoad, loadAdError = " + loadAdError);
                    Log.i(TAG, "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
                    Log.i(TAG, "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);

                    AdLog.log("admob interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
                    isLoadFinish = true;
                    // If the timer fired and no later loadNext has cleared isTimeOut, the timer
                    // has already moved on or reported failure, so this late failure only resets
                    // the flag.
                    if (isTimeOut) {
                        isTimeOut = false;
                        return;
                    }

                    // Tracked before loadNext moves currentInterstitialId on to the next id.
                    AdAnalytics.getInstance().trackLoadFailed("interstitial",
                            currentInterstitialId, String.valueOf(loadAdError.getCode()), "admob");
                    loadNext();
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitial) {
                    Log.i(TAG, "onAdLoaded, interstitialAd = " + interstitial);
                    // The ad is kept and given the full-screen listener before the timeout check,
                    // so even a late ad stays in interstitialAd and makes preload return early
                    // until it is dismissed.
                    interstitialAd = interstitial;
                    interstitialAd.setFullScreenContentCallback(fullScreenListener);

                    AdLog.log("admob interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId=" + currentInterstitialId);
                    isLoadFinish = true;
                    if (isTimeOut) {
                        isTimeOut = false;
                        return;
                    }

                    // Ends the load round; the ad is shown now only if enableShow is already set,
                    // otherwise it waits for a later requestShow.
                    isLoadingAd = false;
                    requestShow();
                }

            };

    /**
     * Lazily creates the single shared instance; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private InterstitialAdManager() {
    }

    /**
     * Takes effect at the next preload, which copies adIdList into the round.
     */
    public InterstitialAdManager setAdId(String adId) {
        adIdList.clear();
        adIdList.add(adId);
        return this;
    }

    /**
     * Must run before any load or requestShow, since both use the stored application's context.
     */
    public InterstitialAdManager init(Application application) {
        this.application = application;
        enableShow = false;
        return this;
    }

    /**
     * Clears the timeout flags of any earlier load, keeps the activity only if it is the main one,
     * and runs preload one second later on the main thread whatever activity was passed.
     */
    public void onMainActivityReady(Activity activity) {
        //检查清除等待逻辑
        isTimeOut = false;
        isLoadFinish = false;
        if (activity.getClass().getName().contains(".MainActivity")) {
            this.mainActivity = activity;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preload();
            }
        }, 1000);
    }

    public void setEnableShow(boolean enableShow) {
        this.enableShow = enableShow;
    }

    /**
     * Needs enableShow, no display in progress and a held ad; it then marks the ad as showing,
     * records it as loaded for analytics and opens AdPreparingActivity, while the ad itself is
     * displayed later through show.
     */
    public void requestShow() {
        Log.i(TAG, "requestShow, enableShow = " + enableShow);
        if (!enableShow) {
            return;
        }

        Log.i(TAG, "requestShow, isShowingAd = " + isShowingAd);
        Log.i(TAG, "requestShow, interstitialAd = " + interstitialAd);
        if (isShowingAd || interstitialAd == null) {
            return;
        }
        isShowingAd = true;
        //  成功统计
        AdAnalytics.getInstance().trackLoaded("interstitial",
                currentInterstitialId, "admob");
        AdPreparingActivity.start(application.getApplicationContext());
    }

    /**
     * Each path makes one call on cb: onDone when there is no ad or no main activity, otherwise
     * onClose.
     */
    public void show(InterstitialCallback cb) {
        Log.i(TAG, "show, interstitialAd = " + interstitialAd);
        Log.i(TAG, "show, mainActivity = " + mainActivity);
        if (interstitialAd == null || mainActivity == null) {
            cb.onDone();
            AdLog.log("admob interstitial show failed");

            return;
        }
        interstitialAd.show(mainActivity);
        // onClose is reported right after the show call. It does not wait for fullScreenListener
        // to confirm the ad is on screen.
        cb.onClose();

        AdLog.log("admob interstitial show success");
    }

    /**
     * Takes the next id and loads it under a fresh timer; with no ids left AdCenter is told the
     * interstitial failed. An exception while starting the load is caught and dropped, leaving
     * isLoadingAd as it was.
     */
    private void loadNext() {
        Log.i(TAG, "loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()) {
            try {
                //  取出ID
                currentInterstitialId = preloadIdList.remove(0);
                startTimeout();
                AdLog.log("admob interstitial start load currentInterstitialId=" + currentInterstitialId);
                InterstitialAd.load(application.getApplicationContext(),
                        currentInterstitialId,
                        new AdRequest.Builder().build(),
                        interstitialLoadListener);
            } catch (Exception e) {

            }
        } else {
            AdCenter.getInstance().onInterstitialAdLoadFailed();
        }
    }

    /**
     * Does nothing while a round is running or an ad is held; otherwise it starts a new round over
     * every configured id in order.
     */
    private void preload() {
        Log.i(TAG, "preload, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            return;
        }
        Log.i(TAG, "preload, interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            return;
        }
        isLoadingAd = true;

        preloadIdList.clear();
        preloadIdList.addAll(adIdList);
        loadNext();
    }

    private FullScreenContentCallback fullScreenListener = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i(TAG, "onAdDismissedFullScreenContent.");
            isShowingAd = false;
            enableShow = false;
            isLoadingAd = false;
            // Clearing the ad and isLoadingAd first is what lets the following preload pass both
            // of its guards.
            interstitialAd = null;
            preload();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.i(TAG, "onAdFailedToLoad, adError = " + adError.getMessage());
            // A failed show is handled exactly like a dismissal, so the next ad is preloaded at
            // once.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i(TAG, "onAdFailedToLoad.");
            // Clears enableShow so another ad needs a new setEnableShow before requestShow acts.
            isShowingAd = true;
            enableShow = false;
        }
    };

    /**
     * 开始超时计时
     */
    private void startTimeout() {
        isTimeOut = false;
        // Each load is timed on its own: the finish flag of the load before is cleared, and its
        // timer, if still pending, is dropped.
        isLoadFinish = false;
        timeoutHandler.removeCallbacksAndMessages(null);
        // Fires after 5 seconds unless a load callback set isLoadFinish first.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadFinish) {
                    return;
                }

                // With ids left, loadNext restarts the timer, which clears isTimeOut again; with
                // none left, isLoadingAd is cleared, isTimeOut stays set and loadNext reports
                // failure to AdCenter.
                isTimeOut = true;
                AdLog.log("admob interstitial timeout");
                AdAnalytics.getInstance().trackTimeout("interstitial",
                        currentInterstitialId, "admob");

                if (preloadIdList.isEmpty()) {
                    isLoadingAd = false;
                }
                loadNext();
            }
        }, 5000L);
    }

}
