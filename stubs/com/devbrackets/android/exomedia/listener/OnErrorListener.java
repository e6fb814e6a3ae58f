// Stand-in for ExoMedia's OnErrorListener (library not served).
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
