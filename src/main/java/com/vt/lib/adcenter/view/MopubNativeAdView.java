/*
 * Holds a MoPub native ad: each ad the loader delivers is turned into a view and added to this
 * layout, with a fixed height when one was set. destroy hands cleanup to the loader.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import com.vt.lib.adcenter.mopub.MopubNativeAdLoader;

import adsdk.core.center.main.AdCenter;

public class MopubNativeAdView extends RelativeLayout {

    private MopubNativeAdLoader loader;
    private int height;

    public MopubNativeAdView(Context context) {
        super(context);
    }

    public MopubNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MopubNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void destroy() {
        if(loader != null) {
            loader.destroy();
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The loader must not be null. Views are appended without removing any previous one, and the
     * height is read when each ad arrives.
     */
    public void setMopubNativeAdLoader(MopubNativeAdLoader loader) {
        this.loader = loader;
        loader.setNativeAdListener(new MopubNativeAdLoader.NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                AdapterHelper adapterHelper = new AdapterHelper(AdCenter.getInstance().getContext(), 0, 3);
                // Passing null for the view to reuse and for the parent means a new ad view is
                // produced for every ad.
                View adView = adapterHelper.getAdView(null, null, nativeAd, new ViewBinder.Builder(0).build());

                // A positive height gives a full-width view of that many pixels; otherwise
                // addView's default parameters apply.
                if (height > 0) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                    addView(adView, layoutParams);
                } else {
                    addView(adView);
                }
            }
        });
    }
}
