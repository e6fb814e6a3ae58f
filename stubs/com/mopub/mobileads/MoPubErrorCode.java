// Stand-in for MoPub's MoPubErrorCode (not served): only the no-fill answer the stand-ins give.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(10000);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
