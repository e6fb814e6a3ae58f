// Stand-in for PlaylistCore's DefaultMediaControlsProvider (library not served): on API 21 and up the
// lock-screen controls come from the media session, so this only keeps the session active.
package com.devbrackets.android.playlistcore.components.mediacontrols;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.devbrackets.android.playlistcore.data.MediaInfo;

public class DefaultMediaControlsProvider implements MediaControlsProvider {
    public DefaultMediaControlsProvider(Context context) {
    }

    @Override
    public void update(MediaInfo mediaInfo, MediaSessionCompat mediaSession) {
        mediaSession.setActive(true);
    }
}
