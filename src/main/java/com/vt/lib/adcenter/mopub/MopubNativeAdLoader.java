/*
 * Loads a MoPub native ad by trying a fixed list of ad unit ids in turn, with MoPub, Google and
 * Facebook renderers bound to the app's layout and view ids. load() takes the next id through
 * loadNext, which destroys the previous MoPubNative and builds a new one. The new one's listener
 * passes a loaded ad to the NativeAdListener. load() then registers the renderers, starts a
 * five-second timer and makes the request. A failure or timeout calls load() again while ids
 * remain; once they run out, it reports failure to AdCenter with getType and getLayout. The work
 * list is filled only in the constructor, so each loader walks its ids once.
 */
package com.vt.lib.adcenter.mopub;

import android.os.Handler;
import android.os.Looper;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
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
 * A helper class to get native ads from mopub.
 */
public class MopubNativeAdLoader extends BaseAdLoader {

    private List<String> mIdList = new ArrayList<>();
    /**
     * Ids not yet tried, consumed from the front and never refilled.
     */
    private List<String> mLoadIdList = new ArrayList<>();
    /**
     * The current request; startTimeout compares against it, and destroy() nulls it.
     */
    private MoPubNative mMoPubNative;
    private String currentAdId;
    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;

    public MopubNativeAdLoader(String... ids) {
        mIdList.addAll(Arrays.asList(ids));
        mLoadIdList.addAll(mIdList);
    }

    /**
     * Only load() starts this timer, so only the request it makes is timed. On expiry, failure
     * goes to AdCenter if no ids are left; otherwise the loader moves on through load.
     */
    private void startTimeout() {
        // Only isTimeOut is reset here; load() clears isLoadFinish before it calls this method.
        isTimeOut = false;
        // A timer left from a request that was replaced does nothing.
        final MoPubNative attempt = mMoPubNative;
        // Gives up on the current id if no result arrives within five seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadFinish || attempt != mMoPubNative) {
                    return;
                }
                // The flag stays set only when no ids remain, so a late answer from the still-live
                // request is dropped; when load() follows instead, it resets the flag and the old
                // request is destroyed.
                isTimeOut = true;
                AdLog.log("mopub native timeout");
                AdAnalytics.getInstance().trackTimeout("nativeAd", currentAdId, "mopub");
                if (CollectionUtils.isEmpty(mLoadIdList)) {
                    AdCenter.getInstance().onNativeAdLoadFailed(getType(), getLayout());
                } else {
                    load();
                }
            }
        }, 5000L);
    }

    public void loadNext() {
        // With nothing left, it returns without touching mMoPubNative, so the previous request
        // stays current.
        if (CollectionUtils.isEmpty(mLoadIdList)) {
            return;
        }
        currentAdId = mLoadIdList.remove(0);
        // The request of the id before is destroyed, so its late answer never arrives.
        destroy();
        // The listener reads currentAdId when it fires, and only the newest request is alive to
        // fire, so the id matches the request.
        mMoPubNative = new MoPubNative(AdCenter.getInstance().getContext(), currentAdId,
                new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        AdLog.log(
                            "mopub native onAdFailedToLoad isTimeOut=" + isTimeOut + ",nativeErrorCode=" + nativeErrorCode
                                .toString());

                        isLoadFinish = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        AdAnalytics.getInstance().trackLoadFailed("nativeAd", currentAdId,
                            String.valueOf(nativeErrorCode.getIntCode()), "mopub");
                        // Same rule as the timeout: retry through load() while ids remain,
                        // otherwise report failure to AdCenter.
                        if (CollectionUtils.isEmpty(mLoadIdList)) {
                            AdCenter.getInstance().onNativeAdLoadFailed(getType(), getLayout());
                        } else {
                            load();
                        }
                    }

                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        AdLog.log("mopub native onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                        isLoadFinish = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        // The loaded ad is handed on only if a listener is set, but it is tracked
                        // as loaded either way.
                        if (nativeAdListener != null) {
                            nativeAdListener.onAdLoaded(nativeAd);
                        }
                        AdAnalytics.getInstance().trackLoaded("nativeAd", currentAdId, "mopub");
                    }
                });
    }

    public void load() {
        // Both flags are reset for each id, because every retry comes back through here.
        isTimeOut = false;
        isLoadFinish = false;

        loadNext();

        // The binders map the app's layout and view ids onto each ad format's fields and are
        // rebuilt on every call.
        final ViewBinder viewBinder = new ViewBinder.Builder(AdLayoutIds.mopubNative)
            .mainImageId(AdViewIds.mopubMainImage)
            .iconImageId(AdViewIds.adIcon)
            .titleId(AdViewIds.mopubTitle)
            .textId(AdViewIds.mopubText)
            .callToActionId(AdViewIds.mopubCallToAction)
            .privacyInformationIconImageId(AdViewIds.mopubPrivacyIcon)
            .build();

        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
            new GooglePlayServicesViewBinder.Builder(AdLayoutIds.googleNative)
                .mediaLayoutId(AdViewIds.googleMediaLayout)
                .iconImageId(AdViewIds.googleIcon)
                .titleId(AdViewIds.adTitle)
                .textId(AdViewIds.adText)
                .callToActionId(AdViewIds.adCallToAction)
                .build());

        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
            new FacebookAdRenderer.FacebookViewBinder.Builder(AdLayoutIds.facebookNative)
                .titleId(AdViewIds.adTitle)
                .textId(AdViewIds.adText)
                .mediaViewId(AdViewIds.facebookMediaView)
                .adIconViewId(AdViewIds.adIcon)
                .advertiserNameId(AdViewIds.adTitle)
                .callToActionId(AdViewIds.adCallToAction)
                .build());

        // This is null only if no request exists, for example when the list was empty at the first
        // load or destroy() ran. If the list is empty but a previous request is still held, that
        // request is made again under the last id.
        if (mMoPubNative == null) {
            return;
        }
        startTimeout();
        AdLog.log("mopub native start load currentAdId=" + currentAdId);
        // All three renderers are registered on the new request before makeRequest sends it.
        mMoPubNative.registerAdRenderer(adRenderer);
        mMoPubNative.registerAdRenderer(googlePlayServicesAdRenderer);
        mMoPubNative.registerAdRenderer(facebookAdRenderer);

        mMoPubNative.makeRequest();
    }

    private NativeAdListener nativeAdListener;

    /**
     * The listener is read when an ad arrives, not when the request starts, so it may be set after
     * load().
     */
    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public interface NativeAdListener {
        void onAdLoaded(NativeAd nativeAd);
    }

    /**
     * Destroys and forgets the current request; loadNext calls this for each new id.
     */
    public void destroy() {
        if (mMoPubNative != null) {
            mMoPubNative.destroy();
            mMoPubNative = null;
        }
    }
}
