package com.dorberix.musicdownloader.common.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Results come back with request code 8009 for read and 8008 for write. Callers match these in
 * onRequestPermissionsResult.
 */
public class PermissionUtil {

    public static boolean hasReadStoragePermission(Activity activity) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public static boolean hasWriteStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    public static void requestReadStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                "android.permission.READ_EXTERNAL_STORAGE"
        }, 8009);
    }

    public static void requestWriteStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"
        }, 8008);
    }
}
