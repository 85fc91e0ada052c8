/*
 * Shows a dialog for the storage permission. Its Settings button opens this app's details page in
 * the system settings, and Cancel only closes the dialog.
 */
package com.talnenia.connect.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.abc.connect.R

/**
 * Asks the user to allow, in the app's settings, a permission that he refused.
 */
class AlertDialogHelper(private val context: Context) {

    /**
     * The dialog is built from, and the settings page started from, the activity passed in rather
     * than the stored context.
     */
    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_needed)
            .setMessage(R.string.permission_storage_message)
            .setPositiveButton(R.string.settings) { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null)))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
