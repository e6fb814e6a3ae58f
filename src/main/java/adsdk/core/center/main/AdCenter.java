/*
 * Routes every ad request of the app to one of three networks: MoPub, Facebook, or the AdMob
 * branch that takes any other type. The choice comes from a JSON asset that init parses into
 * config. Calls must run init, then start: start hands unit ids to the interstitial and rewarded
 * singleton loaders and registers a foreground listener, which loads an interstitial with each
 * activity that comes forward. A native loader reports failure through onNativeAdLoadFailed, which
 * advances that container's own index, while interstitial failures advance one shared index.
 * Rewarded events from the loader pass through the RewardedCallback methods to a single
 * RewardListener.
 */
package adsdk.core.center.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorberix.musicdownloader.util.AssetReader;
import com.google.gson.Gson;
import com.vt.lib.adcenter.admob.InterstitialAdManager;
import com.vt.lib.adcenter.admob.NativeAdLoader;
import com.vt.lib.adcenter.admob.RewardedAdManager;
import com.vt.lib.adcenter.base.BaseAdLoader;
import com.vt.lib.adcenter.entity.AdCenterDataEntity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.MopubAdEntity;
import com.vt.lib.adcenter.entity.NativeEntity;
import com.vt.lib.adcenter.enumeration.PlatformType;
import com.vt.lib.adcenter.facebook.FacebookNativeAdLoader;
import com.vt.lib.adcenter.facebook.InterstitialAdLoader;
import com.vt.lib.adcenter.mopub.MopubInterstitialLoader;
import com.vt.lib.adcenter.mopub.MopubNativeAdLoader;
import com.vt.lib.adcenter.mopub.MopubRewardedLoader;
import com.vt.lib.adcenter.utils.CollectionUtils;
import com.vt.lib.adcenter.utils.ForegroundCallbacks;
import com.vt.lib.adcenter.view.FacebookNativeAdView;
import com.vt.lib.adcenter.view.MopubNativeAdView;
import com.vt.lib.adcenter.view.NativeAdView;

import java.util.Map;
import java.util.WeakHashMap;

import adsdk.core.center.main.callback.RewardedCallback;

/**
 * Places the app's ads. The ad configuration (asset {@link #CONFIG_ASSET}) lists, per format, the
 * networks to use in order: for each native placement the networks tried one after the other, and
 * for interstitial and rewarded ads the network whose loader is used.
 */
public class AdCenter implements RewardedCallback {

    /**
     * Read from the app's assets by init; its nativead, interstitial and rewarded lists drive
     * every network choice below.
     */
    private static final String CONFIG_ASSET = "ad_config.json";

    /**
     * The one instance; getInstance creates it lazily under the class lock, so all callers share
     * its state.
     */
    private static AdCenter instance;

    private Context context;
    private boolean debug;
    /**
     * Checked by showAd, requestShow, loadRewardedAd and the foreground listener. The failure
     * handlers do not check it, so a fallback already under way goes on after ads are turned off.
     */
    private boolean adsEnabled = true;
    /**
     * Makes start run its body once, so the foreground listener is registered only once.
     */
    private boolean started;
    /**
     * Set by init; the ad methods dereference it, so init must run before them.
     */
    private AdCenterDataEntity config;
    /**
     * The activity that last came to the foreground; the interstitial loaders load with it.
     */
    private Activity foregroundActivity;
    /**
     * Position, in the interstitial list, of the network in use. A network that fails to load
     * hands over to the next one.
     */
    private int interstitialIndex;
    /**
     * Position, in its placement's list, of the network tried for each native ad container.
     */
    private Map<LinearLayout, Integer> nativeIndexes = new WeakHashMap<>();
    /**
     * Only one listener at a time; events that arrive while it is null are dropped.
     */
    private RewardListener rewardListener;

    public static synchronized AdCenter getInstance() {
        if (instance == null) {
            instance = new AdCenter();
        }
        return instance;
    }

    private AdCenter() {
    }

    /**
     * Keeps the application context and the debug flag and reads the ad configuration.
     */
    public void init(String appId, boolean debug, Activity activity) {
        // Keeps the application context, so the singleton does not hold the activity; start casts
        // it to Application for the loaders.
        this.context = activity.getApplicationContext();
        this.debug = debug;
        // The asset is read each time init runs, and a later init replaces the whole
        // configuration.
        String json = AssetReader.readAssetAsString(context, CONFIG_ASSET);
        config = new Gson().fromJson(json, AdCenterDataEntity.class);
    }

    /**
     * Hands the configured unit ids to the interstitial and rewarded loaders and follows the
     * foreground activity from now on.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Only the network at interstitialIndex is set up here; the others get their unit id when
        // onInterstitialAdLoadFailed reaches them.
        if (!CollectionUtils.isEmpty(config.getInterstitial())) {
            setUpInterstitial(config.getInterstitial().get(interstitialIndex));
        }
        // Rewarded ads use only the first entry: MoPub if its type says so, the AdMob manager for
        // any other type, Facebook included.
        AdEntity rewarded = getRewardedEntity();
        if (rewarded != null) {
            if (PlatformType.MOPUB.getType().equals(rewarded.getType())) {
                MopubRewardedLoader.getInstance().init((Application) context).setAdId(rewarded.getAdId());
            } else {
                RewardedAdManager.getInstance().init((Application) context).setAdId(rewarded.getAdId());
            }
        }
        // Registered after the loaders have their unit ids, since each foreground event loads from
        // the loaders set up above.
        ForegroundCallbacks.init((Application) context).addListener(foregroundListener);
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Created with the instance, so it already exists when start registers it. With ads off the
     * activity is not recorded, so a later fallback loads with the one last recorded, or not at
     * all.
     */
    private ForegroundCallbacks.ForegroundListener foregroundListener = new ForegroundCallbacks.ForegroundListener() {
        @Override
        public void onForeground(Activity activity) {
            if (!adsEnabled) {
                return;
            }
            foregroundActivity = activity;
            loadInterstitial();
            AdEntity rewarded = getRewardedEntity();
            // MoPub's rewarded loader takes no activity in any call here, so only the AdMob
            // manager is handed one.
            if (rewarded != null && !PlatformType.MOPUB.getType().equals(rewarded.getType())) {
                RewardedAdManager.getInstance().onMainActivityReady(activity);
            }
        }

        @Override
        public void onBackground(Activity activity) {
        }

        @Override
        public void onDestroyed(Activity activity) {
        }
    };

    // ---------------------------------------------------------------- interstitial

    private void setUpInterstitial(AdEntity entity) {
        // A type that is neither MoPub nor Facebook, or null, falls through to AdMob.
        if (PlatformType.MOPUB.getType().equals(entity.getType())) {
            MopubInterstitialLoader.getInstance().init((Application) context).setAdId(entity.getAdId());
        } else if (PlatformType.FACEBOOK.getType().equals(entity.getType())) {
            InterstitialAdLoader.getInstance().init((Application) context).setAdId(entity.getAdId());
        } else {
            InterstitialAdManager.getInstance().init((Application) context).setAdId(entity.getAdId());
        }
    }

    private void loadInterstitial() {
        // Does nothing before the first foreground event, so a loader set up by a fallback before
        // then waits for onForeground.
        if (CollectionUtils.isEmpty(config.getInterstitial()) || foregroundActivity == null) {
            return;
        }
        // The index is read on each call, so after a fallback the next foreground loads the new
        // network.
        String type = config.getInterstitial().get(interstitialIndex).getType();
        if (PlatformType.MOPUB.getType().equals(type)) {
            MopubInterstitialLoader.getInstance().start(foregroundActivity);
        } else if (PlatformType.FACEBOOK.getType().equals(type)) {
            InterstitialAdLoader.getInstance().load(foregroundActivity);
        } else {
            InterstitialAdManager.getInstance().onMainActivityReady(foregroundActivity);
        }
    }

    /**
     * Shows the interstitial of the network in use once it has one: the loader opens
     * AdPreparingActivity, which shows the ad through that network.
     */
    public void requestShow() {
        if (!adsEnabled || CollectionUtils.isEmpty(config.getInterstitial())) {
            return;
        }
        // Shows through the network at the current index, which after fallbacks may differ from
        // the one start set up.
        String type = config.getInterstitial().get(interstitialIndex).getType();
        if (PlatformType.MOPUB.getType().equals(type)) {
            MopubInterstitialLoader.getInstance().showIfLoaded();
        } else if (PlatformType.FACEBOOK.getType().equals(type)) {
            InterstitialAdLoader.getInstance().showWhenReady();
        } else {
            // Showing is enabled on the AdMob manager before every request; nothing here turns it
            // off again.
            InterstitialAdManager.getInstance().setEnableShow(true);
            InterstitialAdManager.getInstance().requestShow();
        }
    }

    /**
     * A search finished: time for an interstitial.
     */
    public void onSearchCompleted() {
        requestShow();
    }

    /**
     * Every unit id of the network in use failed: the next network of the list takes over.
     */
    public void onInterstitialAdLoadFailed() {
        // The index only moves forward and is never reset. With two networks, a failure at 0 moves
        // to 1, and a failure at 1 returns here, leaving 1 in use.
        if (interstitialIndex + 1 >= config.getInterstitial().size()) {
            return;
        }
        interstitialIndex++;
        setUpInterstitial(config.getInterstitial().get(interstitialIndex));
        loadInterstitial();
    }

    // ---------------------------------------------------------------- native

    /**
     * Fills the container with a native ad of the placement, trying the placement's networks in
     * the configured order.
     */
    public void showAd(String placement, LinearLayout container) {
        if (!adsEnabled) {
            return;
        }
        // Starts the container over at the first network on every call. The WeakHashMap drops the
        // entry once the container is no longer referenced elsewhere.
        nativeIndexes.put(container, 0);
        loadNativeAd(placement, container);
    }

    /**
     * The network tried for this container had no ad: the next one of the placement is tried.
     */
    public void onNativeAdLoadFailed(String type, LinearLayout layout) {
        // Null when the container never went through showAd or its entry has gone; the report is
        // then ignored.
        Integer index = nativeIndexes.get(layout);
        if (index == null) {
            return;
        }
        nativeIndexes.put(layout, index + 1);
        // type is the placement that addNativeAdView stored on the loader.
        loadNativeAd(type, layout);
    }

    private void loadNativeAd(String placement, LinearLayout container) {
        NativeEntity nativeEntity = findNativeEntity(placement);
        int index = nativeIndexes.get(container);
        // Example for SEARCH_7 with [admob, facebook, mopub]: 0 loads AdMob, a failure gives 1 for
        // Facebook, then 2 for MoPub. A third failure gives 3, which fails this check before
        // removeAllViews, so the container keeps the last view.
        if (nativeEntity == null || index >= nativeEntity.getList().size()) {
            return;
        }
        AdEntity adEntity = nativeEntity.getList().get(index);
        int height = nativeEntity.getHeight();

        // The view of a network that failed is replaced by the next one.
        container.removeAllViews();
        if (PlatformType.MOPUB.getType().equals(adEntity.getType())) {
            // In each branch the view gets its loader and addNativeAdView wires the failure route
            // before loading starts.
            MopubNativeAdLoader loader = new MopubNativeAdLoader(adEntity.getAdId());
            MopubNativeAdView adView = new MopubNativeAdView(container.getContext());
            adView.setHeight(height);
            adView.setMopubNativeAdLoader(loader);
            addNativeAdView(loader, adView, placement, container, height);
            loader.load();
        } else if (PlatformType.FACEBOOK.getType().equals(adEntity.getType())) {
            FacebookNativeAdLoader loader = new FacebookNativeAdLoader(adEntity.getAdId());
            FacebookNativeAdView adView = new FacebookNativeAdView(container.getContext());
            adView.setHeight(height);
            adView.setFacebookNativeAdLoader(loader);
            addNativeAdView(loader, adView, placement, container, height);
            loader.loadAds();
        } else {
            NativeAdLoader loader = new NativeAdLoader(adEntity.getAdId());
            NativeAdView adView = new NativeAdView(container.getContext());
            adView.setHeight(height);
            adView.setNativeAdLoader(loader);
            addNativeAdView(loader, adView, placement, container, height);
            // For AdMob the view's refresh starts the load instead of a call on the loader.
            adView.refresh();
        }
    }

    /**
     * The loader reports a failure with its type and layout, which lead back to the placement and
     * the container.
     */
    private void addNativeAdView(BaseAdLoader loader, View adView, String placement, LinearLayout container, int height) {
        loader.setType(placement);
        loader.setLayout(container);
        loader.setHeight(height);
        // Fills the width and wraps the content; the configured height goes to the view and the
        // loader separately.
        container.addView(adView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private NativeEntity findNativeEntity(String placement) {
        // First match wins, so a placement listed twice uses only its first entry; matching is
        // exact and case-sensitive.
        for (NativeEntity entity : config.getNativead()) {
            if (placement.equals(entity.getType())) {
                return entity;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- rewarded

    private AdEntity getRewardedEntity() {
        if (CollectionUtils.isEmpty(config.getRewarded())) {
            return null;
        }
        // Only the first entry is ever used; further rewarded entries are ignored.
        return config.getRewarded().get(0);
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void removeRewardListener() {
        this.rewardListener = null;
    }

    /**
     * Makes this the callback of the configured rewarded loader.
     */
    public void prepareRewardedAd() {
        // Registers AdCenter with the same network start gave the unit id to, so its callbacks
        // below can pass events on.
        AdEntity rewarded = getRewardedEntity();
        if (rewarded == null) {
            return;
        }
        if (PlatformType.MOPUB.getType().equals(rewarded.getType())) {
            MopubRewardedLoader.getInstance().setCallback(this);
        } else {
            RewardedAdManager.getInstance().setRewardedListener(this);
        }
    }

    /**
     * Loads a rewarded ad; the reward listener hears loading, then loaded or failed. Without ads
     * it hears failed at once.
     */
    public void loadRewardedAd() {
        AdEntity rewarded = getRewardedEntity();
        if (!adsEnabled || rewarded == null) {
            // Without ads or a rewarded entry the listener hears failed right away, and no loader
            // is touched.
            onRewardedAdLoadFailed();
            return;
        }
        if (PlatformType.MOPUB.getType().equals(rewarded.getType())) {
            // Only the MoPub path reports loading from here.
            onAdLoading();
            MopubRewardedLoader.getInstance().start();
        } else {
            RewardedAdManager.getInstance().loadRewardedAd();
        }
    }

    /**
     * Shows the loaded rewarded ad through the network it came from.
     */
    public void showRewardedAd(AdEntity adEntity) {
        // Chosen by the class of the loaded entity, not by the configuration; anything not a
        // MopubAdEntity, null included, goes to AdMob.
        if (adEntity instanceof MopubAdEntity) {
            MopubRewardedLoader.getInstance().show();
        } else {
            RewardedAdManager.getInstance().showRewardedAd();
        }
    }

    /**
     * Every unit id of the rewarded loader failed.
     */
    public void onRewardedAdLoadFailed() {
        // Reaches the listener as onRewardAdFailed, the same event as a failed show.
        onAdFailedToLoad();
    }

    /**
     * Each relay below drops its event when no listener is set.
     */
    @Override
    public void onAdLoaded(AdEntity adEntity) {
        if (rewardListener != null) {
            rewardListener.onRewardAdLoaded(adEntity);
        }
    }

    @Override
    public void onAdClosed() {
        if (rewardListener != null) {
            rewardListener.onRewardAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad() {
        if (rewardListener != null) {
            rewardListener.onRewardAdFailed();
        }
    }

    @Override
    public void onAdLoading() {
        if (rewardListener != null) {
            rewardListener.onRewardAdLoading();
        }
    }

    @Override
    public void onEarnedReward() {
        if (rewardListener != null) {
            rewardListener.onRewarded();
        }
    }

    /**
     * An ad that cannot be shown counts as failed.
     */
    @Override
    public void onAdShowFailed() {
        onAdFailedToLoad();
    }

    /**
     * Ignored: RewardListener has no matching event.
     */
    @Override
    public void onAdStarted() {
    }

    /**
     * Hears the rewarded ad requested through AdCenter.
     */
    public interface RewardListener {
        void onRewardAdLoading();

        void onRewardAdFailed();

        void onRewardAdClosed();

        void onRewarded();

        void onRewardAdLoaded(AdEntity adEntity);
    }
}
