/*
 * Holds a Facebook native ad: once the loader reports its ad view ready, the view is added to this
 * layout, with a fixed height when one was set. destroy asks the loader to release its ad.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vt.lib.adcenter.facebook.FacebookNativeAdLoader;

public class FacebookNativeAdView extends RelativeLayout {

    private FacebookNativeAdLoader loader;
    private int height;

    public FacebookNativeAdView(Context context) {
        super(context);
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void destroy() {
        if(loader != null) {
            loader.releaseAd();
        }
    }

    /**
     * The loader must not be null. Each ready view is appended without removing earlier ones, and
     * the height is read only when the ad arrives, so set it first.
     */
    public void setFacebookNativeAdLoader(FacebookNativeAdLoader loader) {
        this.loader = loader;
        loader.setNativeAdReadyListener(new FacebookNativeAdLoader.NativeAdReadyListener() {
            @Override
            public void onNativeAdReady(View adView) {

                // A height of 0 or less falls back to addView's default layout parameters.
                if (height > 0) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                    addView(adView, layoutParams);
                } else {
                    addView(adView);
                }
            }
        });
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
