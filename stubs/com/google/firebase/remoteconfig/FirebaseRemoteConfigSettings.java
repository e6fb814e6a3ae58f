// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (its servers cannot be had).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /** Nothing is fetched, so the settings are not kept. */
    public static class Builder {

        public Builder() {
        }

        /**
         * A negative interval passes here; Firebase throws IllegalArgumentException.
         */
        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
