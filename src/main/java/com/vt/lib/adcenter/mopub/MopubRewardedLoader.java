/*
 * Loads and shows MoPub rewarded ads from a list of ad unit ids and forwards load and playback
 * events to one RewardedCallback. start() waits one second, copies the ids from setAdId into a
 * work list, and calls loadNext. loadNext takes the next id, starts a five-second timer, installs
 * a fresh MoPubRewardedAds listener and requests the ad. Load failures and timeouts move on to the
 * next id, and an empty list reports failure to AdCenter. show() plays the ad of the current id.
 */
package com.vt.lib.adcenter.mopub;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.vt.lib.adcenter.entity.MopubAdEntity;
import com.vt.lib.adcenter.utils.AdLog;
import com.vt.lib.adcenter.utils.CollectionUtils;
import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.callback.RewardedCallback;
import adsdk.core.center.main.analytics.AdAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MopubRewardedLoader {

    /**
     * The id in use; analytics and show() use it rather than the id that a callback reports.
     */
    private String currentRewardedId;
    private RewardedCallback callback;

    private static MopubRewardedLoader instance;

    public static synchronized MopubRewardedLoader getInstance() {
        if (instance == null) {
            instance = new MopubRewardedLoader();
        }
        return instance;
    }

    // Nothing to set up here; returns this for chaining
    public MopubRewardedLoader init(Application application) {
        return this;
    }

    private List<String> adIdList = new ArrayList<>();
    private List<String> loadIdList = new ArrayList<>();
    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;

    /**
     * isLoadFinish is cleared only by start(), so once any answer arrives in a run, the timers of
     * later ids in that run return at once.
     */
    private void startTimeout() {
        isTimeOut = false;
        // Gives up on the current id if no result arrives within five seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadFinish) {
                    return;
                }
                // The flag stays set only when loadNext finds no id left, because a new id's
                // startTimeout clears it; a late answer to this request is then logged but not
                // tracked.
                isTimeOut = true;
                AdLog.log("mopub rewarded timeout");

                AdAnalytics.getInstance().trackTimeout("rewarded", currentRewardedId, "mopub");

                loadNext();
            }
        }, 5000L);
    }

    /**
     * Replaces the id list with this one id, which is used from the next start().
     */
    public MopubRewardedLoader setAdId(String adId) {
        adIdList.clear();
        adIdList.add(adId);
        return this;
    }

    public void start() {
        isTimeOut = false;
        isLoadFinish = false;

        // Loading starts one second later on the main thread from a fresh copy, so each start
        // retries from the first id.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIdList.clear();
                loadIdList.addAll(adIdList);

                loadNext();
            }
        }, 1000L);
    }

    public void loadNext() {
        // Reached when the list is empty at the first call, or after the last id failed or timed
        // out.
        if (CollectionUtils.isEmpty(loadIdList)) {
            AdCenter.getInstance().onRewardedAdLoadFailed();
            return;
        }
        currentRewardedId = loadIdList.remove(0);
        // The timer starts before the request, so each id gets its own five seconds.
        startTimeout();
        AdLog.log("mopub rewarded start load currentRewardedId=" + currentRewardedId);
        // MoPubRewardedAds holds one static listener, so each attempt replaces the one before it;
        // the listener reads currentRewardedId and callback when events fire.
        MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener() {
            @Override
            public void onRewardedAdLoadSuccess(String adUnitId) {
                // The callback hears of a load even when it comes after a timeout; in that case
                // only the analytics below are skipped.
                if (callback != null) {
                    callback.onAdLoaded(
                        new MopubAdEntity());
                }

                AdLog.log(
                    "mopub rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentRewardedId=" + adUnitId);
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }

                AdAnalytics.getInstance().trackLoaded("rewarded", currentRewardedId, "mopub");
            }

            @Override
            public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                AdLog.log(
                    "mopub rewarded onAdFailedToLoad isTimeOut=" + isTimeOut + ",moPubErrorCode=" + errorCode
                        .toString() + ",currentRewardedId=" + adUnitId);
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }

                AdAnalytics.getInstance()
                    .trackLoadFailed("rewarded",
                        currentRewardedId,
                        String.valueOf(errorCode.getIntCode()),
                        "mopub");

                loadNext();
            }

            @Override
            public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {
                if (callback != null) {
                    callback.onAdShowFailed();
                }
            }

            @Override
            public void onRewardedAdStarted(String adUnitId) {
                if (callback != null) {
                    callback.onAdStarted();
                }
            }

            @Override
            public void onRewardedAdClicked(String adUnitId) {
                AdAnalytics.getInstance().trackClick("rewarded", currentRewardedId, "mopub");
            }

            @Override
            public void onRewardedAdClosed(String adUnitId) {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {
                if (callback != null) {
                    callback.onEarnedReward();
                }
            }
        });

        MoPubRewardedAds.loadRewardedAd(currentRewardedId);
    }

    /**
     * The callback is read at event time, so one set after start() still receives events.
     */
    public void setCallback(RewardedCallback callback) {
        this.callback = callback;
    }

    /**
     * Plays only if MoPub has an ad ready for the current id; otherwise nothing happens and the
     * callback is not told.
     */
    public void show() {
        if (MoPubRewardedAds.hasRewardedAd(currentRewardedId)) {
            MoPubRewardedAds.showRewardedAd(currentRewardedId);
        }
    }
}
