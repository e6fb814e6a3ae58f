/*
 * Resolves the music download folder and creates it when missing.
 */
package com.dorberix.musicdownloader.common.util;

import android.os.Environment;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;

import java.io.File;

public class DownloadPaths {

    private static String getExternalMusicDir() {
        // Tried in order: the app-specific external Music folder, then the public Music folder
        // plus the app name, then internal files storage.
        File dir = DorbeRixApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            if (musicDir == null) {
                dir = DorbeRixApplication.getAppContext().getFilesDir();
            } else {
                dir = new File(musicDir, DorbeRixApplication.getAppContext().getString(R.string.app_name));
            }
        }
        return ensureDirectory(dir.getAbsolutePath());
    }

    public static String getDownloadDir() {
        // Both the base folder and its Download child are ensured.
        return ensureDirectory(getExternalMusicDir() + "/Download");
    }

    private static String ensureDirectory(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // Missing folders are created with their parents; the path string is returned whatever
            // mkdirs reports.
            file.mkdirs();
        }
        return dirPath;
    }
}
