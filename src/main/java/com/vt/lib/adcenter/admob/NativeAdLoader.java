/*
 * Loads one AdMob native ad for a listener, with a fallback to a second unit id when one is set.
 * loadNativeAd releases any held ad, marks the state LOADING and requests the first unit under a
 * 5-second timer. A failure or timeout of that request moves to the second unit when nativeAdIdTwo
 * is non-empty, or else sets FAILURE and tells AdCenter with this loader's type and layout. The
 * first ad delivered is kept in nativeAd and passed to the listener, and fetchNativeAd hands out
 * that kept ad or starts a new load. isTimeOut and isLoadFinish coordinate the first request's
 * callbacks with its timer; the second request has no timer.
 */
package com.vt.lib.adcenter.admob;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.vt.lib.adcenter.base.BaseAdLoader;
import com.vt.lib.adcenter.utils.AdConstants.NativeAdLoadState;
import com.vt.lib.adcenter.utils.AdLog;
import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.analytics.AdAnalytics;

/**
 * 加载Native广告
 * 失败重试一次
 *
 */
public class NativeAdLoader extends BaseAdLoader {

    /**
     * Primary unit id from the constructor; nativeAdIdTwo is the fallback and is tried only when
     * non-empty.
     */
    private String nativeAdIdOne;
    private String nativeAdIdTwo;

    /**
     * The ad currently held; while it is set both units' delivery callbacks ignore new ads, and
     * releaseNativeAd destroys and clears it.
     */
    private NativeAd nativeAd;

    /**
     * DEFAULT until the first load, LOADING while one is in flight, then SUCCESS or FAILURE;
     * fetchNativeAd starts no load while it is LOADING.
     */
    private NativeAdLoadState nativeAdLoadState;
    private NativeAdListener nativeAdListener;

    /**
     * Shared by the first unit's callbacks and its timer: the timer sets isTimeOut if isLoadFinish
     * is still false after 5 seconds, and a late callback then only clears it.
     */
    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;

    /**
     * Starts in DEFAULT with no ad; nothing loads until fetchNativeAd or loadNativeAd.
     */
    public NativeAdLoader(String nativeAdId) {
        this.nativeAdIdOne = nativeAdId;
        nativeAdLoadState = NativeAdLoadState.DEFAULT;
    }

    /**
     * Builds the first unit's request with video muted at start, attaches the delivery and result
     * listeners, and starts the timer just before sending it.
     */
    private void loadFirstNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(AdCenter.getInstance().getContext(), nativeAdIdOne);
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(nativeAdOptions);

        //  加载成功
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd loadedAd) {
                // An ad is already held, so this one is neither kept nor delivered.
                if (nativeAd != null) return;

                nativeAd = loadedAd;
                AdLog.log("admob native onAdLoaded isTimeOut=" + isTimeOut + ",nativeAdIdOne=" + nativeAdIdOne);

                // Even after a timeout the ad stays in nativeAd and only the listener call is
                // skipped, so a later fetchNativeAd delivers it.
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }

                // Exceptions thrown by the listener are caught and dropped here.
                try {
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(nativeAd);
                    }
                } catch (Exception e) {

                }
            }
        });

        //  监听结果
        builder.withAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.getInstance().trackClick("nativeAd", nativeAdIdOne, "admob");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // With a second unit id set, a failure falls back to it. Otherwise the load has
                // failed and AdCenter is told, using this loader's type and layout. After a
                // timeout the timer has already done one or the other.
                if (!isTimeOut) {
                    if (!TextUtils.isEmpty(nativeAdIdTwo)) {
                        loadSecondNativeAd();
                    } else {
                        nativeAdLoadState = NativeAdLoadState.FAILURE;
                        AdCenter.getInstance().onNativeAdLoadFailed(getType(), getLayout());
                    }
                }

                AdLog.log("admob native onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
                // After a timeout this failure is neither tracked nor acted on, since the timer
                // already tracked the timeout and took the next step.
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                AdAnalytics.getInstance().trackLoadFailed("nativeAd",
                        nativeAdIdOne, String.valueOf(loadAdError.getCode()), "admob");
            }

            @Override
            public void onAdLoaded() {
                // Only state and analytics change here; the ad itself reaches the listener through
                // onNativeAdLoaded.
                nativeAdLoadState = NativeAdLoadState.SUCCESS;
                AdAnalytics.getInstance().trackLoaded("nativeAd", nativeAdIdOne, "admob");
            }
        });

        startTimeout();
        AdLog.log("admob native start load nativeAdIdOne=" + nativeAdIdOne);
        //  取出广告进行加载
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same request as the first unit but for nativeAdIdTwo, with no timer and no reads of
     * isTimeOut or isLoadFinish, so its callbacks always act.
     */
    private void loadSecondNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(AdCenter.getInstance().getContext(), nativeAdIdTwo);
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(nativeAdOptions);

        //  加载成功
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd loadedAd) {
                // An ad from the first unit that arrived late is kept, and this fallback ad is
                // then ignored.
                if (nativeAd != null) return;

                nativeAd = loadedAd;
                try {
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(nativeAd);
                    }
                } catch (Exception e) {

                }
            }
        });

        //  监听结果
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.getInstance().trackClick("nativeAd", nativeAdIdTwo, "admob");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // FAILURE is set here, or when the first unit fails with no second unit to try.
                nativeAdLoadState = NativeAdLoadState.FAILURE;
                AdAnalytics.getInstance().trackLoadFailed("nativeAd", nativeAdIdTwo, String.valueOf(loadAdError.getCode()), "admob");
            }

            @Override
            public void onAdLoaded() {
                nativeAdLoadState = NativeAdLoadState.SUCCESS;
                AdAnalytics.getInstance().trackLoaded("nativeAd", nativeAdIdTwo, "admob");
            }
        });

        //  取出广告进行加载
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * 开始超时计时
     */
    private void startTimeout() {
        // Each call posts on a new main-thread Handler, so no earlier timer is removed;
        // isLoadFinish is cleared by loadNativeAd, not here.
        isTimeOut = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A first-unit callback already answered, so the timer does nothing.
                if (isLoadFinish) {
                    return;
                }

                // A timeout takes the same next step as a failure of the first unit: the fallback
                // unit, or FAILURE reported to AdCenter.
                isTimeOut = true;
                AdLog.log("admob native timeout");
                AdAnalytics.getInstance().trackTimeout("nativeAd", nativeAdIdOne, "admob");
                if (!TextUtils.isEmpty(nativeAdIdTwo)) {
                    loadSecondNativeAd();
                } else {
                    nativeAdLoadState = NativeAdLoadState.FAILURE;
                    AdCenter.getInstance().onNativeAdLoadFailed(getType(), getLayout());
                }
            }
        }, 5000L);
    }

    /**
     * 释放NativeAd
     */
    public void releaseNativeAd() {
        // Destroys the held ad and clears it; with no ad held nothing happens.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Does nothing without a listener; otherwise delivers the held ad, or starts a load unless one
     * is already running. Exceptions are caught and dropped.
     */
    public void fetchNativeAd() {
        try {
            if (nativeAdListener != null) {
                if (nativeAd != null) {
                    nativeAdListener.onNativeAdLoaded(nativeAd);
                } else if (NativeAdLoadState.LOADING != nativeAdLoadState) {
                    loadNativeAd();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 开始加载广告
     */
    void loadNativeAd() {
        // Flags are cleared before the request so its timer and callbacks start fresh, and the old
        // ad is released so the delivery callback will keep the new one.
        isTimeOut = false;
        isLoadFinish = false;
        nativeAdLoadState = NativeAdLoadState.LOADING;
        releaseNativeAd();

        loadFirstNativeAd();
    }

    /**
     * A load that finishes while no listener is set still keeps its ad for fetchNativeAd to
     * deliver.
     */
    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void removeNativeAdListener() {
        nativeAdListener = null;
    }

    /**
     * Receiver of a delivered ad; exceptions it throws are caught by this loader.
     */
    public interface NativeAdListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
