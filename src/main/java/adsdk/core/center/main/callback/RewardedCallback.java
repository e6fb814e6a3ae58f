/*
 * Receives events from the rewarded loaders; AdCenter implements it and passes each event on to
 * its RewardListener.
 */
package adsdk.core.center.main.callback;

import com.vt.lib.adcenter.entity.AdEntity;

/**
 * Events of a rewarded ad loader.
 */
public interface RewardedCallback {

    void onAdLoaded(AdEntity adEntity);

    void onAdClosed();

    void onAdFailedToLoad();

    void onAdLoading();

    void onEarnedReward();

    void onAdShowFailed();

    void onAdStarted();
}
