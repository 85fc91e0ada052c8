/*
 * Turns a picked image file into an upload. onNext shrinks the file with the activity's
 * saveBitmapToFile, wraps the result as a multipart part and passes it to uploadFileToServer.
 * Failures end in a toast from onError.
 */
package com.talnenia.connect.ui.parent.profile

import android.widget.Toast
import io.reactivex.observers.DisposableObserver

import java.io.File
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ImagePickedObserver(private val activity: EditProfileActivity) :
        DisposableObserver<File>() {

    /**
     * If resizing returns null, nothing is uploaded and the user is told.
     */
    override fun onNext(compressedFile: File) {
        // saveBitmapToFile overwrites the picked file, so this is the same path, now resized.
        val file = activity.saveBitmapToFile(compressedFile)
                ?: return onError(IllegalStateException("The picked image could not be resized"))
        var body: RequestBody? = null


        file?.let {
            body = file.asRequestBody("image/*".toMediaTypeOrNull())
        }
        var multiPartData: MultipartBody.Part? = null

        body?.let {
            // The form field is named "file" and the file name is a random UUID plus ".jpg".
            multiPartData =
                    MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", body!!)
        }
        multiPartData?.let {
            activity.uploadFileToServer(multiPartData!!)
        }


    }


    /**
     * Errors are logged and the user is told the picture change failed.
     */
    override fun onError(e: Throwable) {

        e.printStackTrace()
        // onNext may call onError directly on whatever thread it runs on, so the toast is posted
        // to the UI thread.
        activity.runOnUiThread {
            Toast.makeText(activity, "Could not update profile picture", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onComplete() {
    }
}
