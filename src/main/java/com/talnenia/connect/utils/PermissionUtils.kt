package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    /**
     * True when the storage permissions are granted. Otherwise asks for them, write first, under
     * request code Constants.PERMISSIONS_CODE, and returns false.
     */
    fun checkAndRequestPermission(activity: Activity): Boolean {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return true
        }
        ActivityCompat.requestPermissions(activity, permissions, Constants.PERMISSIONS_CODE)
        return false
    }
}
