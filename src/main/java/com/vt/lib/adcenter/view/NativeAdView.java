/*
 * Renders AdMob native ads into a layout inflated from AdLayoutIds.nativeAdLayout and binds its
 * parts to the SDK's native ad view. setNativeAdLoader registers a listener that passes loaded ads
 * to renderAd, refresh asks the loader for another ad, and detaching from the window removes the
 * listener. Height, margins and the close-button flag are read at render time, so set them before
 * an ad arrives. Exceptions from the loader and from rendering are swallowed.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.vt.lib.adcenter.admob.NativeAdLoader;

import adsdk.core.center.main.AdLayoutIds;
import adsdk.core.center.main.AdViewIds;

import java.util.List;

public class NativeAdView extends RelativeLayout {

    private NativeAdLoader loader;
    private int height;
    /**
     * When true, the close icon is shown and a tap on it is forwarded to the callback.
     */
    private boolean showCloseButton;
    private Callback callback;
    /**
     * Margins in pixels, applied only when height is positive.
     */
    private int marginLeft, marginTop, marginRight, marginBottom;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Removes any previous ad view, so only the newest ad is shown; a null ad leaves the current
     * view in place.
     */
    private void renderAd(NativeAd nativeAd) {

        if (nativeAd == null) {
            return;
        }

        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The inflater gets this view as parent only to build layout parameters; it does not
        // attach, so addView below can supply the height and margins.
        com.google.android.gms.ads.nativead.NativeAdView adView = (com.google.android.gms.ads.nativead.NativeAdView) inflater.inflate(AdLayoutIds.nativeAdLayout, this, false);
        // Example: height 300 and marginTop 16 give a full-width view 300 px tall placed 16 px
        // down; with height 0 the margins are ignored.
        if (height > 0) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            layoutParams.rightMargin = marginRight;
            layoutParams.bottomMargin = marginBottom;
            addView(adView, layoutParams);
        } else {
            addView(adView);
        }


        if(showCloseButton) {
            ImageView closeButton = adView.findViewById(AdViewIds.closeIcon);
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap with the click tracker before notifying the callback.
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    if(callback != null) {
                        callback.onAdClicked();
                    }
                }
            });
        } else {
            adView.findViewById(AdViewIds.closeIcon).setVisibility(GONE);
        }


        MediaContent mediaContent = nativeAd.getMediaContent();


        ImageView mainImage = adView.findViewById(AdViewIds.mainImage);
        MediaView mediaView = adView.findViewById(AdViewIds.mediaView);
        // When mediaContent.hasVideoContent() is true, the media view is registered and the
        // static image hidden. Otherwise the first image with a non-null drawable is shown and the
        // media view hidden.
        if (mediaContent.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImage.setVisibility(GONE);
        } else {
            adView.setImageView(mainImage);
            mediaView.setVisibility(GONE);
            // Images without a drawable are skipped; if none has one, the registered image view
            // keeps whatever the layout gave it.
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    NativeAd.Image image = images.get(i);
                    if (image != null) {
                        Drawable drawable = image.getDrawable();
                        if (drawable != null) {
                            mainImage.setImageDrawable(drawable);
                            break;
                        }
                    }
                }
            }
        }


        // The asset views are registered before setNativeAd is called below, so the SDK binds to
        // the views that are filled in here.
        adView.setIconView(adView.findViewById(AdViewIds.appIcon));
        adView.setHeadlineView(adView.findViewById(AdViewIds.heading));
        adView.setCallToActionView(adView.findViewById(AdViewIds.callToAction));

        NativeAd.Image appIcon = nativeAd.getIcon();
        // A missing icon, or one without a drawable, hides the icon view instead of leaving an
        // empty slot.
        if (appIcon != null) {
            Drawable drawable = appIcon.getDrawable();
            if (drawable != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(drawable);
            } else {
                adView.getIconView().setVisibility(GONE);
            }
        } else {
            adView.getIconView().setVisibility(GONE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);

        // Called only after a non-null ad has been fully bound.
        if (callback != null) {
            callback.onAdLoaded();
        }

    }

    /**
     * Removing the listener stops later loads from rendering into a detached view; call
     * setNativeAdLoader again to receive ads.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (loader != null) {
                loader.removeNativeAdListener();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Results arrive through the listener set by setNativeAdLoader, which re-renders this view;
     * without a loader nothing happens.
     */
    public void refresh() {
        try {
            if (loader != null) {
                loader.fetchNativeAd();
            }
        } catch (Exception ignored) {

        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }
    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * A null loader is stored, and then the exception thrown by the listener call is ignored, so
     * no ads are ever received.
     */
    public void setNativeAdLoader(NativeAdLoader loader) {
        try {
            this.loader = loader;
            loader.setNativeAdListener(new NativeAdLoader.NativeAdListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try {
                        renderAd(nativeAd);
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    public interface Callback {
        void onAdLoaded();
        void onAdClicked();
    }
}
