/*
 * Serializable record of one ad unit, holding its id and a type string, both readable through
 * getters only.
 */
package com.vt.lib.adcenter.entity;

import java.io.Serializable;

public class AdEntity implements Serializable {
    private static final long serialVersionUID = 398378613741648521L;
    private String adId;
    private String type;

    public String getAdId() {
        return adId;
    }

    public String getType() {
        return type;
    }
}
