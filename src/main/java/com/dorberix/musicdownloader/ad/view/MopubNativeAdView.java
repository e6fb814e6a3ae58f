/*
 * A RelativeLayout with the three standard view constructors that takes a MoPub native-ad loader
 * and registers on it a listener whose onAdLoaded has no body; the height setter has no body
 * either.
 */
package com.dorberix.musicdownloader.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mopub.nativeads.NativeAd;
import com.vt.lib.adcenter.mopub.MopubNativeAdLoader;

/**
 * 原生广告ViewGroup.
 */

public class MopubNativeAdView extends RelativeLayout {

    public MopubNativeAdView(Context context) {
        super(context);
    }

    public void setHeight(int height) {
    }

    /**
     * The loader is neither stored in a field nor wrapped in a try block here, so a null argument
     * throws to the caller.
     */
    public void setMopubNativeAdLoader(MopubNativeAdLoader adLoader) {
        adLoader.setNativeAdListener(new MopubNativeAdLoader.NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
            }
        });
    }

    public MopubNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MopubNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
