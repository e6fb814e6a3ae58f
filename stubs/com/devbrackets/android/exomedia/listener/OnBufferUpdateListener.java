// Stand-in for ExoMedia's OnBufferUpdateListener (library not served).
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
