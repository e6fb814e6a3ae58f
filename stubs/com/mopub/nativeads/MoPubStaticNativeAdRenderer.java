// Stand-in for MoPub's MoPubStaticNativeAdRenderer (not served): takes its binder.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    /**
     * The binder is not kept here, unlike MoPub's renderer, which lays the ad out with it.
     */
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
