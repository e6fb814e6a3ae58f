// Stand-in for the MoPub AdMob adapter's GooglePlayServicesViewBinder (not served): the builder the app configures.
package com.mopub.nativeads;

public class GooglePlayServicesViewBinder {
    private GooglePlayServicesViewBinder() {
    }

    public static final class Builder {
        /**
         * Ids given here are dropped; the adapter's builder keeps them.
         */
        public Builder(int layoutId) {
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            return this;
        }

        public Builder titleId(int titleId) {
            return this;
        }

        public Builder textId(int textId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            return this;
        }

        public GooglePlayServicesViewBinder build() {
            return new GooglePlayServicesViewBinder();
        }
    }
}
