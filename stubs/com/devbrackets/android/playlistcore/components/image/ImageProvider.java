// Stand-in for PlaylistCore's ImageProvider (library not served): notification icon and artwork for the current item.
package com.devbrackets.android.playlistcore.components.image;

import android.graphics.Bitmap;

public interface ImageProvider<I> {
    int getNotificationIconRes();

    Bitmap getLargeNotificationImage();

    Bitmap getRemoteViewArtwork();

    void updateImages(I playlistItem);
}
