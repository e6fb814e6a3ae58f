// Stand-in for IndicatorSeekBar's SeekParams (library not served): what onSeeking reports.
package com.warkiz.widget;

/**
 * Holds only progress and fromUser, unlike the library's SeekParams, which also carries the seek
 * bar and tick text.
 */
public class SeekParams {
    public int progress;
    public boolean fromUser;

    SeekParams() {
    }
}
