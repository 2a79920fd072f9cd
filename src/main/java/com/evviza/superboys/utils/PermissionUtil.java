package com.evviza.superboys.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    private static final int REQUEST_CODE = 1001;

    /**
     * Asks for the storage permission the account screenshot needs when it is not granted yet, and
     * returns whether it is granted. Below Android 6 it is granted at install; from Android 10 the
     * screenshot goes through MediaStore, which needs no permission for the app's own images.
     */
    public static boolean getPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }
}
