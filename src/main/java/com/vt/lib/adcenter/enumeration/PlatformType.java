/*
 * Lists three ad platforms, each carrying the lowercase name string that getType returns.
 */
package com.vt.lib.adcenter.enumeration;

public enum PlatformType {
    /**
     * mopub
     */
    MOPUB("mopub"),
    /**
     * facebook
     */
    FACEBOOK("facebook"),
    /**
     * google
     */
    ADMOB("admob");

    private String type;

    
    PlatformType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
