// Stand-in for PlaylistCore's MediaProgress (library not served): position and duration of the current item.
package com.devbrackets.android.playlistcore.data;

public class MediaProgress {
    private final long position;
    private final long duration;

    public MediaProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
