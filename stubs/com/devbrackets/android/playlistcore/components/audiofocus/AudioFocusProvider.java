// Stand-in for PlaylistCore's AudioFocusProvider (library not served).
package com.devbrackets.android.playlistcore.components.audiofocus;

public interface AudioFocusProvider<I> {
    boolean requestFocus();

    boolean abandonFocus();
}
