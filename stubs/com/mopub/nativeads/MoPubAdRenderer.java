// Stand-in for MoPub's MoPubAdRenderer (not served): the common type of the renderers MoPubNative registers.
package com.mopub.nativeads;

/**
 * Empty here; MoPub's interface declares createAdView, renderAdView and supports.
 */
public interface MoPubAdRenderer {
}
