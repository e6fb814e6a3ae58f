/*
 * A Music entry that stands for an ad slot in a list; its type is fixed at construction and has no
 * setter.
 */
package com.dorberix.musicdownloader.ad.bean;

import com.dorberix.musicdownloader.music.bean.Music;

/**
 * Ad row in a music list; type names the section it belongs to.
 */
public class AdMusic extends Music {
    private String type;

    public AdMusic(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
