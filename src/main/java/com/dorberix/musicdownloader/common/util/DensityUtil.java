/*
 * Converts dp to pixels.
 */
package com.dorberix.musicdownloader.common.util;

import com.dorberix.musicdownloader.DorbeRixApplication;

public class DensityUtil {

    public static int dpToPx(int value) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
        // truncated to 28 px.
        return (int) (value * DorbeRixApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
