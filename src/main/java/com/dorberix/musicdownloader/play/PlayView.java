/*
 * Screen actions a presenter can call: close, set the mode icon and get the host activity.
 */
package com.dorberix.musicdownloader.play;

import android.app.Activity;

public interface PlayView {
    void finish();

    void setModeIcon(int resId);

    Activity getActivity();
}
