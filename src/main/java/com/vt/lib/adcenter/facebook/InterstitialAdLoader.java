/*
 * Loads a Facebook interstitial for the main activity by trying a queue of ad ids in turn and,
 * once one loads, starting AdPreparingActivity; show displays the ad later. load records the
 * activity only if its class name contains ".MainActivity", then after one second refills the
 * queue from the configured ids and calls loadNext. Each attempt gets a 5-second main-thread
 * timeout; an error or a timeout moves to the next id, and an empty queue is reported to AdCenter
 * as a failure. A single shared instance holds all flags, so isAdShowing also blocks new attempts
 * while an ad is on screen.
 */
package com.vt.lib.adcenter.facebook;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.vt.lib.adcenter.ui.AdPreparingActivity;
import com.vt.lib.adcenter.utils.AdLog;
import com.vt.lib.adcenter.utils.CollectionUtils;

import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.analytics.AdAnalytics;
import adsdk.core.center.main.callback.InterstitialCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * It's on charge of loading and showing facebook interstitial ad.<br/>
 *
 */
public class InterstitialAdLoader {

    private static InterstitialAdLoader instance;

    /**
     * Lazily created single instance; synchronized so that concurrent first calls create only one.
     */
    public static synchronized InterstitialAdLoader getInstance() {
        if (instance == null) {
            instance = new InterstitialAdLoader();
        }
        return instance;
    }

    /**
     * Configured ids; setAdId replaces them with exactly one.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Queue for the current round, refilled from idList by each load.
     */
    private List<String> loadIdList = new ArrayList<>();
    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;
    private String currentAdId;
    /**
     * True from a valid load until dismissal, an error or a timeout; showWhenReady requires it.
     */
    private boolean isAdLoaded;
    /**
     * Set on display and cleared on dismissal; while it is true, loadNext and showWhenReady do
     * nothing.
     */
    private boolean isAdShowing;
    /**
     * Only a MainActivity is stored; until one is, loadNext returns without loading, and each ad
     * is created with this activity.
     */
    private Activity activity;
    private InterstitialAd interstitialAd;

    /**
     * The order of checks matters: an empty queue reports a failure even with no activity, while a
     * missing activity or a showing ad stops quietly and leaves the queue untouched.
     */
    private void loadNext() {
        if (CollectionUtils.isEmpty(loadIdList)) {
            AdCenter.getInstance().onInterstitialAdLoadFailed();
            return;
        }

        if(activity==null){
            return;
        }

        if(isAdShowing){
            return;
        }
        currentAdId = loadIdList.remove(0);
        interstitialAd = new InterstitialAd(activity,currentAdId);
        // Scheduled after interstitialAd is assigned, so the timer captures this attempt.
        scheduleTimeout();
        AdLog.log("facebook interstitial start load currentInterstitialId=" + currentAdId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // An ad that a later attempt replaced answers too late to count.
                if (ad != interstitialAd) {
                    return;
                }
                isAdLoaded = false;
                AdLog.log("facebook interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + adError.getErrorMessage());
                isLoadFinish = true;
                // After a timeout the timer has already moved on; clearing the flag here prevents
                // a second loadNext.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                // Tracked before loadNext moves currentAdId on to the next id.
                AdAnalytics.getInstance().trackLoadFailed("interstitial", currentAdId, String.valueOf(adError.getErrorCode()), "facebook");
                loadNext();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != interstitialAd) {
                    return;
                }
                // An invalidated ad leaves isLoadFinish false, so the pending timer still fires
                // after 5000 ms and moves to the next id.
                if(ad.isAdInvalidated()){
                    AdLog.log("facebook interstitial onAdLoaded ad is invalidated");
                    return;
                }
                isAdLoaded = true;
                AdLog.log("facebook interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId=" + currentAdId);
                isLoadFinish = true;
                // Reached when the timer's loadNext created no new attempt, for example with an
                // empty queue; isAdLoaded stays true, so a later showWhenReady call can still use
                // this ad.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                showWhenReady();
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdAnalytics.getInstance().trackClick("interstitial", currentAdId, "facebook");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                isAdShowing = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal clears both flags, so a new load can proceed and showWhenReady waits
                // for a new ad.
                isAdLoaded = false;
                isAdShowing = false;
            }
        }).build());
    }

    private void scheduleTimeout() {
        isTimeOut = false;
        // Each attempt is timed on its own: the finish flag of the attempt before is cleared, and
        // a timer left from it does nothing.
        isLoadFinish = false;
        final InterstitialAd attempt = interstitialAd;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadFinish || attempt != interstitialAd) {
                    return;
                }
                isTimeOut = true;
                AdLog.log("facebook interstitial timeout");
                isAdLoaded = false;
                AdAnalytics.getInstance().trackTimeout("interstitial", currentAdId, "facebook");
                // With no ids left, loadNext reports the failure to AdCenter instead of loading.
                loadNext();
            }
        }, 5000);
    }

    /**
     * Does nothing with the application; returns this for chaining.
     */
    public InterstitialAdLoader init(Application application) {
        return this;
    }

    /**
     * Replaces the ad ids with the given one.<br/>
     *
     * @param id target ad id
     * @return this loader
     */
    public InterstitialAdLoader setAdId(String id) {
        idList.clear();
        idList.add(id);
        return this;
    }

    /**
     * Start loading facebook ad.
     */
    public void load(Activity activity) {
        isTimeOut = false;
        isLoadFinish = false;

        // Any class whose name contains ".MainActivity" is stored; for other activities the last
        // stored one is used, and with none stored nothing loads.
        if(activity.getClass().getName().contains(".MainActivity")){
            this.activity=activity;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each load restarts from the first configured id.
                loadIdList.clear();
                loadIdList.addAll(idList);
                loadNext();
            }
        }, 1000);
    }

    /**
     * Show facebook ad with callback
     *
     * @param callback notified whether the ad was shown
     */
    public void show(InterstitialCallback callback) {
        // Calls onDone without showing when there is no ad, the SDK reports it not loaded, or it
        // was invalidated; each path gives the caller exactly one callback.
        if (interstitialAd == null|| !interstitialAd.isAdLoaded()) {
            callback.onDone();
            AdLog.log("facebook interstitial show failed");
            return;
        }
        if(interstitialAd.isAdInvalidated()){
            callback.onDone();
            AdLog.log("facebook interstitial show failed");
            return;
        }
        interstitialAd.show();
        // onClose is called right after show() returns, not when the ad is dismissed.
        callback.onClose();
        AdLog.log("facebook interstitial show success");
    }

    /**
     * Needs a loaded ad and none on screen; it then tracks the load and starts AdPreparingActivity
     * from the stored activity with source value 2.
     */
    public void showWhenReady() {
        if (!isAdLoaded) {
            return;
        }
        if(isAdShowing){
            return;
        }
        // Tracked here rather than in onAdLoaded, so a load is counted each time this passes its
        // checks.
        AdAnalytics.getInstance().trackLoaded("interstitial", currentAdId, "facebook");
        AdPreparingActivity.startWithSource(activity, 2);
    }
}
