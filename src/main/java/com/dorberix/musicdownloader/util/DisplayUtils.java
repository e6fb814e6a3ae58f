/*
 * Display helpers that read metrics through the application context, not an activity.
 */
package com.dorberix.musicdownloader.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.dorberix.musicdownloader.DorbeRixApplication;

public class DisplayUtils {

    public static int dpToPx(int dp) {
        float density = DorbeRixApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17 px.
        return (int)(dp * density + 0.5F);
    }

    public static int getScreenHeight() {
        Point point = new Point();
        WindowManager wm = (WindowManager) DorbeRixApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        // Height of the default display in pixels as getSize reports it, which can leave out
        // system decoration areas.
        return point.y;
    }
}
