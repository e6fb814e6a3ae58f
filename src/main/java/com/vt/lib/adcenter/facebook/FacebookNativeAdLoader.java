/*
 * Loads a Facebook native ad by trying a queue of ad ids one at a time, rendering the first that
 * loads into an inflated layout and handing that view to a NativeAdReadyListener. loadAds calls
 * loadNextAd, which takes the next id, destroys the previous NativeAd, starts a 5-second
 * main-thread timeout and requests the ad. An error or a timeout moves on to the next id; once the
 * queue is empty, the failure goes to AdCenter with the type and layout inherited from
 * BaseAdLoader. The isTimeOut and isLoadFinish flags and the identity check against
 * mFacebookNative stop late callbacks and stale timers from acting twice.
 */
package com.vt.lib.adcenter.facebook;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.vt.lib.adcenter.base.BaseAdLoader;
import com.vt.lib.adcenter.utils.AdLog;
import com.vt.lib.adcenter.utils.CollectionUtils;

import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.AdLayoutIds;
import adsdk.core.center.main.AdViewIds;
import adsdk.core.center.main.analytics.AdAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * facebook natives loader
 * <p>
 *
 */
public class FacebookNativeAdLoader extends BaseAdLoader {

    /**
     * Ad of the current attempt; callbacks and timers compare against it to ignore ads from
     * replaced attempts.
     */
    private NativeAd mFacebookNative;

    private List<String> mIdList = new ArrayList<>();
    /**
     * Working queue of ids still to try; each attempt removes its head, and loadAds never refills
     * it, so once it is empty further loads return without a request.
     */
    private List<String> mLoadIdList = new ArrayList<>();
    /**
     * Set when the timer fires before the attempt finishes; a late load or error then only clears
     * it.
     */
    private boolean isTimeOut = false;
    /**
     * Set by the current attempt's load or error callback so that its timer does nothing.
     */
    private boolean isLoadFinish = false;
    private String currentAdId;
    private NativeAdReadyListener nativeAdReadyListener;

    /**
     * Ids are copied in the given order; with none given, loadAds returns at once and no listener
     * is notified.
     */
    public FacebookNativeAdLoader(String... ids) {
        mIdList.addAll(Arrays.asList(ids));
        mLoadIdList.addAll(mIdList);
    }

    /**
     * Inflates the layout without attaching it, using getLayout() only for layout params, binds
     * the advertiser name, call-to-action and sponsored label, registers title, button and media
     * as clickable, then passes the view to the listener if one is set.
     */
    private void renderNativeAd(NativeAd ad) {
        ad.unregisterView();
        RelativeLayout adUnit = (RelativeLayout)
                LayoutInflater.from(AdCenter.getInstance().getContext())
                        .inflate(AdLayoutIds.facebookNativeAd, getLayout(), false);
        MediaView adIcon = adUnit.findViewById(AdViewIds.nativeAdIcon);
        TextView nativeAdTitle = adUnit.findViewById(AdViewIds.nativeAdTitle);
        MediaView nativeAdMedia = adUnit.findViewById(AdViewIds.nativeAdMedia);
        TextView sponsoredLabel = adUnit.findViewById(AdViewIds.nativeAdSponsoredLabel);
        Button nativeAdCallToAction = adUnit.findViewById(AdViewIds.nativeAdCallToAction);
        nativeAdTitle.setText(ad.getAdvertiserName());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);
        ad.registerViewForInteraction(
                adUnit,
                nativeAdMedia,
                adIcon,
                clickableViews);
        if (null != nativeAdReadyListener) {
            nativeAdReadyListener.onNativeAdReady(adUnit);
        }
    }

    private void scheduleTimeout() {
        isTimeOut = false;
        // A timer left from an attempt that was replaced does nothing.
        final NativeAd attempt = mFacebookNative;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadFinish || attempt != mFacebookNative) {
                    return;
                }
                isTimeOut = true;
                AdLog.log("facebook native timeout");
                AdAnalytics.getInstance().trackTimeout("nativeAd", currentAdId, "facebook");
                // With no ids left the timeout is the final failure and is reported here; the late
                // error callback then sees isTimeOut and does not report it again.
                if (CollectionUtils.isEmpty(mLoadIdList)) {
                    AdCenter.getInstance().onNativeAdLoadFailed(getType(), getLayout());
                    return;
                }
                loadNextAd();
            }
        }, 5000);
    }

    /**
     * Does nothing when no ad exists.
     */
    public void releaseAd() {
        if (mFacebookNative != null) {
            mFacebookNative.destroy();
            mFacebookNative = null;
        }
    }

    /**
     * An empty queue returns without reporting a failure; reporting is left to the callback and
     * timer paths, which check the queue before calling here.
     */
    public void loadNextAd() {
        isTimeOut = false;
        isLoadFinish = false;
        if (CollectionUtils.isEmpty(mLoadIdList)) {
            return;
        }
        currentAdId = mLoadIdList.remove(0);
        // The ad of the attempt before is destroyed rather than left behind.
        releaseAd();
        mFacebookNative = new NativeAd(AdCenter.getInstance().getContext().getApplicationContext(), currentAdId);

        NativeAdListener adListener = new NativeAdListener() {


            @Override
            public void onMediaDownloaded(Ad ad) {

            }


            @Override
            public void onError(Ad ad, AdError adError) {
                // An ad that a later attempt replaced answers too late to count.
                if (ad != mFacebookNative) {
                    return;
                }
                AdLog.log("facebook native onAdFailedToLoad isTimeOut=" + isTimeOut + ",nativeErrorCode=" + adError.getErrorMessage());
                isLoadFinish = true;
                // After a timeout on the last id the failure is already reported; clearing the flag
                // here avoids reporting it twice.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                // Tracked before loadNextAd, so currentAdId is still the id that failed.
                AdAnalytics.getInstance().trackLoadFailed("nativeAd", currentAdId, String.valueOf(adError.getErrorCode()), "facebook");
                if (CollectionUtils.isEmpty(mLoadIdList)) {
                    AdCenter.getInstance().onNativeAdLoadFailed(getType(), getLayout());
                    return;
                }
                loadNextAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != mFacebookNative) {
                    return;
                }
                AdLog.log("facebook native onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                isLoadFinish = true;
                // Reached only when the timer fired on the last id and already reported the
                // failure, since a timeout with ids left replaces mFacebookNative first; the late
                // ad is then not rendered.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                renderNativeAd(mFacebookNative);
                AdAnalytics.getInstance().trackLoaded("nativeAd", currentAdId, "facebook");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks are tracked without the identity check that the load callbacks use.
                AdAnalytics.getInstance().trackClick("nativeAd", currentAdId, "facebook");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Started after mFacebookNative is assigned, so the timer captures this attempt's ad.
        scheduleTimeout();
        AdLog.log("facebook native start load currentAdId=" + currentAdId);
        mFacebookNative.loadAd(mFacebookNative.buildLoadAdConfig().withAdListener(adListener).build());
    }



    public void loadAds() {
        loadNextAd();
    }

    /**
     * Set this before loadAds; a view rendered while no listener is set is not delivered later.
     */
    public void setNativeAdReadyListener(NativeAdReadyListener nativeAdReadyListener) {
        this.nativeAdReadyListener = nativeAdReadyListener;
    }

    /**
     * Receives the rendered native ad view once it is ready.
     */
    public interface NativeAdReadyListener {

        void onNativeAdReady(View adUnit);
    }
}
