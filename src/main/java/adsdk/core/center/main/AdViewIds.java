/*
 * Re-exports the ids of views inside the app's ad layouts as constants. The ad views look their
 * children up under these names, so renaming a view in a layout means changing the matching R.id
 * reference here.
 */
package adsdk.core.center.main;

import com.dorberix.musicdownloader.R;

/**
 * Views of the ad layouts.
 */
public class AdViewIds {
    public static final int closeIcon = R.id.closeIcon;
    public static final int mainImage = R.id.mainImage;
    public static final int mediaView = R.id.mediaView;
    public static final int appIcon = R.id.appIcon;
    public static final int heading = R.id.heading;
    public static final int callToAction = R.id.callToAction;
    public static final int nativeAdIcon = R.id.nativeAdIcon;
    /**
     * FacebookNativeAdView holds this id; the fallback test reads the ad title through it.
     */
    public static final int nativeAdTitle = R.id.nativeAdTitle;
    public static final int nativeAdMedia = R.id.nativeAdMedia;
    public static final int nativeAdSponsoredLabel = R.id.nativeAdSponsoredLabel;
    public static final int nativeAdCallToAction = R.id.nativeAdCallToAction;
    public static final int mopubMainImage = R.id.mopubMainImage;
    public static final int adIcon = R.id.adIcon;
    public static final int mopubTitle = R.id.mopubTitle;
    public static final int mopubText = R.id.mopubText;
    public static final int mopubCallToAction = R.id.mopubCallToAction;
    public static final int mopubPrivacyIcon = R.id.mopubPrivacyIcon;
    public static final int googleMediaLayout = R.id.googleMediaLayout;
    public static final int googleIcon = R.id.googleIcon;
    public static final int adTitle = R.id.adTitle;
    public static final int adText = R.id.adText;
    public static final int adCallToAction = R.id.adCallToAction;
    public static final int facebookMediaView = R.id.facebookMediaView;
}
