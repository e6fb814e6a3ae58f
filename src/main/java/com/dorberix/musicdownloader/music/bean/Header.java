/*
 * Holds one section header row: a string resource id for its title and the number of songs in that
 * section.
 */
package com.dorberix.musicdownloader.music.bean;

import com.dorberix.musicdownloader.common.bean.Data;

public class Header extends Data {
    private int name;
    private int count;

    public Header(int name, int count) {
        this.name = name;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getName() {
        return name;
    }
}
