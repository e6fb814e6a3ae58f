// Stand-in for MoPub's NativeAd (not served): the test ad that MoPubNative serves and AdapterHelper draws.
package com.mopub.nativeads;

public class NativeAd {
    /**
     * Every ad here carries these fixed texts, unlike MoPub's, whose content comes from the served
     * ad.
     */
    final String title = "Test Ad";
    final String text = "This is a test ad.";
    final String callToAction = "Install";

    NativeAd() {
    }
}
