// Stand-in for ExoMedia's OnSeekCompletionListener (library not served).
package com.devbrackets.android.exomedia.listener;

public interface OnSeekCompletionListener {
    void onSeekComplete();
}
