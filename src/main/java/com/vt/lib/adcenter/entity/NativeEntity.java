/*
 * Serializable native-ad configuration that groups a height and a type string with a list of
 * AdEntity records, all read through getters only.
 */
package com.vt.lib.adcenter.entity;

import java.io.Serializable;
import java.util.List;

public class NativeEntity  implements Serializable{
    private static final long serialVersionUID =1293246569415727253L;
    private int height;
    private List<AdEntity> list;
    private String type;

    public int getHeight() {
        return height;
    }

    public List<AdEntity> getList() {
        return list;
    }

    public String getType() {
        return type;
    }
}
