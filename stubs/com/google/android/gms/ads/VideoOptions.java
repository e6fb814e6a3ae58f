// Stand-in for Google Mobile Ads' VideoOptions (not served): test ads carry no video, so options are not kept.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
