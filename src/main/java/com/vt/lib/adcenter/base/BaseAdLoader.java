/*
 * Holds the type label, height and target LinearLayout that an ad loader works with; the Facebook
 * native loader extends it and reads the type and layout when it renders an ad or reports a
 * failure.
 */
package com.vt.lib.adcenter.base;

import android.widget.LinearLayout;

import java.io.Serializable;

public class BaseAdLoader implements Serializable {
    private String type;
    private int height;
    private LinearLayout layout;

    public int getHeight()
    {
        return height;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public String getType() {
        return type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public void setType(String type) {
        this.type = type;
    }
}
