// Stand-in for the MoPub AdMob adapter's GooglePlayServicesAdRenderer (not served): takes its binder.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    /**
     * The binder is not kept here, unlike the adapter's renderer.
     */
    public GooglePlayServicesAdRenderer(GooglePlayServicesViewBinder viewBinder) {
    }
}
