// Stand-in for MoPub's MoPubRewardedAds (not served): serves test ads by unit id, or no fill for an empty id; show plays one back at once.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedAds {
    private static MoPubRewardedAdListener listener;
    private static final Set<String> loaded = new HashSet<>();

    private MoPubRewardedAds() {
    }

    public static void setRewardedAdListener(MoPubRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    /** Answers the current listener on the main thread: load success, or load failure (no fill). */
    public static void loadRewardedAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedAdLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    /** Started, completed (rewarded), then closed, before this returns. */
    public static void showRewardedAd(String adUnitId) {
        // An id with no loaded ad returns silently here, where MoPub reports
        // onRewardedAdShowError.
        if (!loaded.remove(adUnitId)) {
            return;
        }
        listener.onRewardedAdStarted(adUnitId);
        listener.onRewardedAdCompleted(Collections.singleton(adUnitId), MoPubReward.success("reward", 1));
        listener.onRewardedAdClosed(adUnitId);
    }
}
