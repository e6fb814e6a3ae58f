// Stand-in for MoPub's ViewBinder (not served): the builder the app configures; the stand-in draws no layout from it.
package com.mopub.nativeads;

public class ViewBinder {
    private ViewBinder() {
    }

    public static final class Builder {
        /**
         * Ids given here are dropped; MoPub's builder stores them in the built binder.
         */
        public Builder(int layoutId) {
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

        public Builder mainImageId(int mainImageId) {
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
