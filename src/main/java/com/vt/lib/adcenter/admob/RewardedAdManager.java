/*
 * Loads AdMob rewarded ads and shows them on the main activity, reporting each step to a single
 * RewardedCallback. onMainActivityReady refills preloadIdList and calls loadRewardedAd, which
 * answers with onAdLoaded for a held ad under 4 hours old, onAdLoading for a running load, or
 * starts loadAd1. loadAd1 tries the first remaining id under a 5-second timer and stores its ad in
 * rewardedAd1; a failure or timeout moves to loadAd2, which tries the next id without a timer and
 * stores into rewardedAd2, or tells AdCenter once no ids are left. showRewardedAd displays
 * rewardedAd1 before rewardedAd2, and a dismissal or failed show clears both slots, reports
 * onAdClosed and loads again.
 */
package com.vt.lib.adcenter.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vt.lib.adcenter.entity.AdmobAdEntity;
import com.vt.lib.adcenter.utils.AdLog;
import com.vt.lib.adcenter.utils.CollectionUtils;
import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.callback.RewardedCallback;
import adsdk.core.center.main.analytics.AdAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Admob 视频广告
 *
 */
public class RewardedAdManager {
    private static final String TAG = "RewardedAd";
    private static RewardedAdManager instance;
    /**
     * Wall-clock time of the last timely successful load in milliseconds, 0 before any;
     * isRewardValid measures age from it.
     */
    private long rewardedLoadTime = 0;
    /**
     * Set only when the ad reports it is on screen and cleared on dismissal; while set
     * showRewardedAd does nothing.
     */
    private boolean isShowingAd;
    /**
     * True from a started load until a load result, a timeout or a dismissal; while set
     * loadRewardedAd only reports onAdLoading.
     */
    private boolean isLoadingAd;
    private Context context;
    /**
     * rewardedAd1 holds the ad from loadAd1 and rewardedAd2 the one from loadAd2; both are cleared
     * together on dismissal.
     */
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;
    /**
     * Single receiver of every notify call; each notify skips it when null.
     */
    private RewardedCallback rewardedListener;
    /**
     * Set only by onMainActivityReady for an activity whose class name contains .MainActivity;
     * showRewardedAd passes it to the ad.
     */
    private Activity mainActivity;
    private List<String> adIdList = new ArrayList<>();
    /**
     * Ids for the current round, refilled from adIdList; each load takes the front one, so an
     * empty list means no fallback id is left.
     */
    private List<String> preloadIdList = new ArrayList<>();
    /**
     * Id of the latest request, read for analytics by the callbacks and the timer.
     */
    private String currentAdId;

    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;
    /**
     * Used only for load timers, so startTimeout can cancel a pending one by removing all
     * callbacks.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public static synchronized RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    private RewardedAdManager() {
    }

    public RewardedAdManager setAdId(String adId) {
        adIdList.clear();
        adIdList.add(adId);
        return this;
    }

    public RewardedAdManager init(Application application) {
        this.context = application.getApplicationContext();
        return this;
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean isRewardValid(long numHours) {
        // Age is now minus rewardedLoadTime: with numHours 4 the limit is 4 × 3600000 = 14400000
        // ms, so an ad loaded 3 hours (10800000 ms) ago is valid and one loaded 5 hours ago is
        // not.
        long dateDifference = (new Date()).getTime() - this.rewardedLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * The notify methods log and forward to rewardedListener, skipping it when none is set;
     * notifyLoaded passes a new AdmobAdEntity each time.
     */
    private void notifyClosed() {
        Log.i(TAG, "onAdClosed.");
        if(rewardedListener != null){
            rewardedListener.onAdClosed();
        }
    }

    private void notifyFailed() {
        Log.i(TAG, "onAdFailedToLoad.");
        if(rewardedListener != null){
            rewardedListener.onAdFailedToLoad();
        }
    }

    private void notifyLoaded() {
        Log.i(TAG, "onAdLoaded.");
        if(rewardedListener != null){
            rewardedListener.onAdLoaded(new AdmobAdEntity());
        }
    }

    private void notifyLoading() {
        Log.i(TAG, "onAdLoading.");
        if(rewardedListener != null){
            rewardedListener.onAdLoading();
        }
    }

    private void notifyEarnedReward() {
        Log.i(TAG, "onEarnedReward.");
        if(rewardedListener != null){
            rewardedListener.onEarnedReward();
        }
    }

    /** Loads a rewarded ad. */
    private void loadAd1() {
        Log.i(TAG, "loadAd1.");

        // The last load used the ids up, so a reload (after a dismissal, say) takes them all again.
        if (preloadIdList.isEmpty()) {
            preloadIdList.addAll(adIdList);
        }
        // Needs a non-empty adIdList, as remove(0) on an empty list throws
        // IndexOutOfBoundsException.
        currentAdId = preloadIdList.remove(0);
        startTimeout();
        AdLog.log("admob rewarded start load currentAdId=" + currentAdId);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, "loadAd1, onAdFailedToLoad = " + loadAdError);

                        AdLog.log("admob rewarded onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
                        isLoadFinish = true;
                        // After the timer fired it has already used loadAd2 or AdCenter, so this
                        // late failure only clears the flag.
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        isLoadingAd = false;
                        // Tracked before loadAd2 moves currentAdId on to the next id.
                        AdAnalytics.getInstance().trackLoadFailed("rewarded",
                                currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                        // No id left means the round has failed; otherwise the next id is tried,
                        // without a timer.
                        if (CollectionUtils.isEmpty(preloadIdList)) {
                            AdCenter.getInstance().onRewardedAdLoadFailed();
                        } else {
                            loadAd2();
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        Log.i(TAG, "loadAd1, onAdLoaded = " + ad);
                        // The ad is stored before the timeout check, so a late one still sits in
                        // rewardedAd1, but without a new load time or a notifyLoaded.
                        rewardedAd1 = ad;
                        rewardedAd1.setFullScreenContentCallback(closeListener);

                        AdLog.log("admob rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                        isLoadFinish = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        isLoadingAd = false;
                        // Stamps the load time that hasCachedAd checks against its 4-hour limit.
                        rewardedLoadTime = (new Date()).getTime();
                        notifyLoaded();

                        AdAnalytics.getInstance().trackLoaded("rewarded", currentAdId, "admob");
                    }
                });
    }

    /** 加载第二视频广告*/
    private void loadAd2() {
        // Callers reach this only with preloadIdList non-empty. It starts no timer and never reads
        // isTimeOut, so both callbacks always act.
        Log.i(TAG, "loadAd2.");
        currentAdId = preloadIdList.remove(0);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, "loadAd2, onAdFailedToLoad = " + loadAdError);
                        isLoadingAd = false;
                        // With no id left AdCenter is told; with ids left only the listener hears
                        // onAdFailedToLoad, and no further load starts.
                        if (CollectionUtils.isEmpty(preloadIdList)) {
                            AdCenter.getInstance().onRewardedAdLoadFailed();
                        } else {
                            notifyFailed();
                        }
                        AdAnalytics.getInstance().trackLoadFailed("rewarded",
                                currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        Log.i(TAG, "loadAd2, onAdLoaded = " + ad);
                        // Fills the second slot, which showRewardedAd uses only when rewardedAd1
                        // is empty.
                        rewardedAd2 = ad;
                        rewardedAd2.setFullScreenContentCallback(closeListener);

                        isLoadingAd = false;
                        rewardedLoadTime = (new Date()).getTime();
                        notifyLoaded();

                        AdAnalytics.getInstance().trackLoaded("rewarded", currentAdId, "admob");
                    }
                });
    }

    /**
     * 预加载视频广告
     */
    public void loadRewardedAd() {
        // Each path reports onAdLoaded or onAdLoading to the listener at once, before any load
        // result arrives.
        Log.i(TAG, "loadRewardedAd.");
        if (hasCachedAd()) {
            notifyLoaded();
        } else {
            Log.i(TAG, "loadRewardedAd, isLoadingAd = " + isLoadingAd);
            if (isLoadingAd) {
                notifyLoading();
            } else {
                isLoadingAd = true;
                notifyLoading();
                loadAd1();
            }
        }
    }

    public void setRewardedListener(RewardedCallback listener) {
        this.rewardedListener = listener;
    }

    /**
     * Prefers rewardedAd1 over rewardedAd2; with neither held nothing is shown and the listener
     * hears nothing. The reward reaches the listener through onEarnedReward, the close through
     * closeListener.
     */
    public void showRewardedAd() {
        Log.i(TAG, "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }
        Log.i(TAG, "showRewardedAd, rewardedAd1 = " + rewardedAd1);
        Log.i(TAG, "showRewardedAd, rewardedAd2 = " + rewardedAd2);
        if (rewardedAd1 != null) {
            rewardedAd1.show(mainActivity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.i(TAG, "rewardedAd1, onUserEarnedReward.");
                            notifyEarnedReward();
                        }
                    });
        } else if (rewardedAd2 != null) {
            rewardedAd2.show(mainActivity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.i(TAG, "rewardedAd2, onUserEarnedReward.");
                            notifyEarnedReward();
                        }
                    });
        }
    }

    /**
     * True only with an ad in either slot and a load time under 4 hours old.
     */
    public boolean hasCachedAd() {
        return (rewardedAd1 != null || rewardedAd2 != null) && isRewardValid(4);
    }

    /**
     * Clears the timeout flags; for the main activity it also stores it, discards ids left from an
     * earlier round and calls loadRewardedAd, which may just report a held ad.
     */
    public void onMainActivityReady(Activity activity) {
        //检查清除等待逻辑
        isTimeOut = false;
        isLoadFinish = false;
        if (activity.getClass().getName().contains(".MainActivity")) {
            this.mainActivity = activity;
            preloadIdList.clear();
            preloadIdList.addAll(adIdList);
            loadRewardedAd();
        }
    }

    /**
     * Shared by both slots' ads. Dismissal clears both slots and isLoadingAd before
     * loadRewardedAd, so that call always starts a fresh loadAd1.
     */
    private FullScreenContentCallback closeListener = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            isShowingAd = false;
            rewardedAd1 = null;
            rewardedAd2 = null;
            isLoadingAd = false;
            notifyClosed();
            loadRewardedAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failed show is treated as a dismissal, so the listener also gets onAdClosed and a
            // new load starts.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowingAd = true;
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
        // Fires after 5 seconds unless a loadAd1 callback set isLoadFinish first.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadFinish) {
                    return;
                }

                // isTimeOut stays set while loadAd2 runs, since loadAd2 starts no timer; the first
                // request's late callback then only clears it.
                isTimeOut = true;
                isLoadingAd = false;
                AdLog.log("admob rewarded timeout");
                AdAnalytics.getInstance().trackTimeout("rewarded",
                        currentAdId, "admob");

                // Same next step as a loadAd1 failure: AdCenter when no ids are left, otherwise
                // loadAd2.
                if (CollectionUtils.isEmpty(preloadIdList)) {
                    AdCenter.getInstance().onRewardedAdLoadFailed();
                } else {
                    loadAd2();
                }
            }
        }, 5000L);
    }

}
