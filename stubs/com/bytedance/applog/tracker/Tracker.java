// Stand-in for ByteDance AppLog's click Tracker (its analytics service cannot be had): clicks
// are logged.
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

public class Tracker {

    public static void onClick(View view) {
        Log.d("Tracker", "onClick " + view);
    }

    public static void onClick(DialogInterface dialog, int which) {
        Log.d("Tracker", "onClick " + dialog + " " + which);
    }
}
