/*
 * Re-exports the app's ad layout resource ids under fixed names, so the ad package refers to these
 * fields instead of the app's R class.
 */
package adsdk.core.center.main;

import com.dorberix.musicdownloader.R;

/**
 * Layouts of the ad library.
 */
public class AdLayoutIds {
    public static final int adPreparingLayout = R.layout.ad_preparing;
    public static final int nativeAdLayout = R.layout.ad_native_admob;
    public static final int facebookNativeAd = R.layout.ad_native_facebook;
    public static final int mopubNative = R.layout.ad_native_mopub;
    public static final int googleNative = R.layout.ad_native_mopub_google;
    public static final int facebookNative = R.layout.ad_native_mopub_facebook;
}
