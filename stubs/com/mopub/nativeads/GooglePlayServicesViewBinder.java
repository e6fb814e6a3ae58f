// Stand-in for the MoPub AdMob adapter's GooglePlayServicesViewBinder (not served): layout and view ids.
package com.mopub.nativeads;

public class GooglePlayServicesViewBinder {
    int layoutId;
    int mediaLayoutId;
    int iconImageId;
    int titleId;
    int textId;
    int callToActionId;

    private GooglePlayServicesViewBinder() {
    }

    public static final class Builder {
        private final GooglePlayServicesViewBinder binder = new GooglePlayServicesViewBinder();

        public Builder(int layoutId) {
            binder.layoutId = layoutId;
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            binder.mediaLayoutId = mediaLayoutId;
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            binder.iconImageId = iconImageId;
            return this;
        }

        public Builder titleId(int titleId) {
            binder.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            binder.textId = textId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            binder.callToActionId = callToActionId;
            return this;
        }

        public GooglePlayServicesViewBinder build() {
            return binder;
        }
    }
}
