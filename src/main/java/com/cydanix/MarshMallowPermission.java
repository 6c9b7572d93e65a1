/*
 * Checks and requests runtime permissions for one activity. Each check compares
 * checkSelfPermission with PERMISSION_GRANTED, and each request asks for a single permission under
 * its own code.
 */
package com.cydanix;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshMallowPermission {
    /**
     * The codes are distinct so that onRequestPermissionsResult in the activity can tell which
     * request is being answered.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int INTERNET_PERMISSION_REQUEST_CODE = 3;
    Activity activity;

    // Created before the activity has a context, so the checks only use it when called.
    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean checkPermissionForWriteExternalStorage() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * INTERNET is granted at install time, so this normally returns true.
     */
    public boolean checkPermissionForInternet() {
        return isGranted(Manifest.permission.INTERNET);
    }

    public void requestPermissionForCamera() {
        // The answer arrives asynchronously; a check made right after this call may still return
        // false.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForWriteExternalStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForInternet() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET}, INTERNET_PERMISSION_REQUEST_CODE);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
