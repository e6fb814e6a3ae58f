// Stand-in for Google Mobile Ads' AdLoader (not served): serves a test native ad, or no fill for an empty unit id;
// a click on the test ad reaches the builder's AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Collections;
import java.util.List;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Answers on the main thread: the test ad, then onAdLoaded; or onAdFailedToLoad (no fill). */
    public void loadAd(AdRequest adRequest) {
        // The AdRequest is not read here, and any non-empty unit id yields the test ad, where
        // Google Mobile Ads fetches an ad from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(builder.adUnitId)) {
                builder.adListener.onAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
                return;
            }
            builder.nativeAdListener.onNativeAdLoaded(testAd(builder.context, builder.adListener));
            builder.adListener.onAdLoaded();
        });
    }

    private static NativeAd testAd(Context context, AdListener adListener) {
        final NativeAd.Image icon = image(context, 64, 64, Color.rgb(66, 133, 244));
        final NativeAd.Image picture = image(context, 320, 180, Color.rgb(189, 189, 189));
        // Fixed test assets: destroy does nothing and getMediaContent reports no video, unlike a
        // served Google Mobile Ads native ad.
        return new NativeAd() {
            @Override
            public void destroy() {
            }

            @Override
            public MediaContent getMediaContent() {
                return () -> false;
            }

            @Override
            public List<Image> getImages() {
                return Collections.singletonList(picture);
            }

            @Override
            public Image getIcon() {
                return icon;
            }

            @Override
            public String getHeadline() {
                return "Test Ad";
            }

            @Override
            public String getCallToAction() {
                return "Install";
            }

            @Override
            public void performClick(Bundle clickData) {
                adListener.onAdClicked();
            }
        };
    }

    private static NativeAd.Image image(Context context, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /**
         * The options are dropped here, where Google Mobile Ads applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
