// Stand-in for MoPub's MoPubReward (not served): the app takes it but reads nothing from it.
package com.mopub.common;

public class MoPubReward {

    private MoPubReward() {
    }

    /**
     * Label and amount are dropped here; MoPub's reward keeps them for getLabel and getAmount.
     */
    public static MoPubReward success(String label, int amount) {
        return new MoPubReward();
    }
}
