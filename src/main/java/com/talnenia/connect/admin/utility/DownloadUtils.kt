package com.talnenia.connect.admin.utility

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object DownloadUtils {
    /**
     * Hands each link to the system's DownloadManager, saved under Downloads as fileName (the
     * link's own file name when there is none), with a notification that stays when it completes.
     */
    fun downloadFiles(downloadList: List<String>, fileName: String?, activity: Activity) {
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        for (link in downloadList) {
            val uri = Uri.parse(link)
            val name = if (fileName.isNullOrBlank()) uri.lastPathSegment ?: "download" else fileName
            val request = DownloadManager.Request(uri)
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
            downloadManager.enqueue(request)
        }
    }
}
