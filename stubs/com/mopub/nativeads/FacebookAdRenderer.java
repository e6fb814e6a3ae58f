// Stand-in for the MoPub Audience Network adapter's FacebookAdRenderer (not served): takes its binder.
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
    /**
     * The binder is dropped here, so none of its ids shape the drawn ad, unlike the adapter's
     * renderer.
     */
    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
    }

    public static class FacebookViewBinder {
        private FacebookViewBinder() {
        }

        public static final class Builder {
            public Builder(int layoutId) {
            }

            public Builder titleId(int titleId) {
                return this;
            }

            public Builder textId(int textId) {
                return this;
            }

            public Builder mediaViewId(int mediaViewId) {
                return this;
            }

            public Builder adIconViewId(int adIconViewId) {
                return this;
            }

            public Builder advertiserNameId(int advertiserNameId) {
                return this;
            }

            public Builder callToActionId(int callToActionId) {
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder();
            }
        }
    }
}
