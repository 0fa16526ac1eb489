/*
 * Checks and requests external storage read and write together as one group, always through an
 * activity.
 */
package com.talvalix.chathistorybackup.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Storage permission, asked for from the activity: its result reaches the activity's
 * onRequestPermissionsResult.
 */
public class PermissionUtils {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True only when both permissions in the group are granted.
     */
    public static boolean hasStoragePermissions(Activity activity) {
        return EasyPermissions.hasPermissions(activity, STORAGE_PERMISSIONS);
    }

    /**
     * The result arrives at the activity's onRequestPermissionsResult under requestCode;
     * MainActivity then forwards it to its fragments.
     */
    public static void requestStoragePermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
    }
}
