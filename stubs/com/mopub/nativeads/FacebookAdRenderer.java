// Stand-in for the MoPub Audience Network adapter's FacebookAdRenderer (not served): holds its binder.
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
    private final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public static class FacebookViewBinder {
        int layoutId;
        int titleId;
        int textId;
        int mediaViewId;
        int adIconViewId;
        int advertiserNameId;
        int callToActionId;

        private FacebookViewBinder() {
        }

        public static final class Builder {
            private final FacebookViewBinder binder = new FacebookViewBinder();

            public Builder(int layoutId) {
                binder.layoutId = layoutId;
            }

            public Builder titleId(int titleId) {
                binder.titleId = titleId;
                return this;
            }

            public Builder textId(int textId) {
                binder.textId = textId;
                return this;
            }

            public Builder mediaViewId(int mediaViewId) {
                binder.mediaViewId = mediaViewId;
                return this;
            }

            public Builder adIconViewId(int adIconViewId) {
                binder.adIconViewId = adIconViewId;
                return this;
            }

            public Builder advertiserNameId(int advertiserNameId) {
                binder.advertiserNameId = advertiserNameId;
                return this;
            }

            public Builder callToActionId(int callToActionId) {
                binder.callToActionId = callToActionId;
                return this;
            }

            public FacebookViewBinder build() {
                return binder;
            }
        }
    }
}
