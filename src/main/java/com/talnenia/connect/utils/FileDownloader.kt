package com.talnenia.connect.utils

import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

object FileDownloader {
    /**
     * Hands each link to the system's DownloadManager, saved under Downloads with the link's file
     * name and a notification that stays when it completes.
     */
    fun downloadAll(links: List<String>, context: Context) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        for (link in links) {
            val uri = Uri.parse(link)
            val name = uri.lastPathSegment ?: "download"
            val request = DownloadManager.Request(uri)
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
            downloadManager.enqueue(request)
        }
    }

    /**
     * The file extension of the Uri's content (e.g. "pdf"), from the content type for a content
     * Uri and from the path otherwise; null when it has none.
     */
    fun getMimeType(context: Context, uri: Uri): String? =
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        } else {
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path!!)).toString())
        }
}
