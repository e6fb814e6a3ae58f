/*
 * A RelativeLayout that registers a listener on a native-ad loader and removes it again when the
 * view leaves the window. setNativeAdLoader stores the loader and sets a listener with an empty
 * body, and onDetachedFromWindow later uses that stored loader to remove it. The callback, height
 * and margin setters have no body.
 */
package com.dorberix.musicdownloader.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorberix.musicdownloader.common.util.CrashReporter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.vt.lib.adcenter.admob.NativeAdLoader;

public class NativeAdView extends RelativeLayout {

    /**
     * Stays null until setNativeAdLoader runs; onDetachedFromWindow reads it.
     */
    private NativeAdLoader adLoader;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
    }

    public void setHeight(int height) {
    }

    public void setMarginLeft(int marginLeft) {
    }

    public void setMarginRight(int marginRight) {
    }

    public void setMarginTop(int marginTop) {
    }

    public void setMarginBottom(int marginBottom) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs before the listener cleanup. The removal happens only if a loader was set,
        // and any exception is recorded and swallowed, so detaching never throws from here.
        super.onDetachedFromWindow();
        try {
            if (adLoader == null) return;
            adLoader.removeNativeAdListener();
        } catch (Exception e) {
            CrashReporter.recordException(e);
            return;
        }
    }

    /**
     * The field is assigned before setNativeAdListener, so a null loader leaves the field null and
     * makes the next call throw. That exception is recorded and ignored.
     */
    public void setNativeAdLoader(NativeAdLoader adLoader) {
        try {
            // Kept, so detaching removes the listener again.
            this.adLoader = adLoader;
            adLoader.setNativeAdListener(new NativeAdLoader.NativeAdListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                }
            });
        } catch (Exception e) {
            CrashReporter.recordException(e);
            return;
        }
    }

    public interface Callback {
    }
}
