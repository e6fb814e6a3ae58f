// Stand-in for MoPub's ViewBinder (not served): the layout and view ids an ad is drawn into.
package com.mopub.nativeads;

public class ViewBinder {
    int layoutId;
    int titleId;
    int textId;
    int callToActionId;
    int mainImageId;
    int iconImageId;
    int privacyInformationIconImageId;

    private ViewBinder() {
    }

    public static final class Builder {
        private final ViewBinder binder = new ViewBinder();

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

        public Builder callToActionId(int callToActionId) {
            binder.callToActionId = callToActionId;
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            binder.mainImageId = mainImageId;
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            binder.iconImageId = iconImageId;
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            binder.privacyInformationIconImageId = privacyInformationIconImageId;
            return this;
        }

        public ViewBinder build() {
            return binder;
        }
    }
}
