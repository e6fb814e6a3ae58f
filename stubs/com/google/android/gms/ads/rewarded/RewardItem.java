// Stand-in for Google Mobile Ads' RewardItem (not served): the app takes it but reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
