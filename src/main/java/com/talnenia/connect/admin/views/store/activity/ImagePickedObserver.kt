/*
 * Takes a compressed image file emitted by the picker's compression stream, shrinks and overwrites
 * it with AddProductsActivity.saveBitmapToFile, wraps it as a multipart "file" part with a random
 * .jpg name and starts the activity's upload. If shrinking returns null, no part is built and
 * nothing is uploaded; stream errors show a toast.
 */
package com.talnenia.connect.admin.views.store.activity

import android.graphics.BitmapFactory
import android.widget.Toast

import io.reactivex.observers.DisposableObserver

import java.io.File
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ImagePickedObserver(private val callbacks: ImagePickerCallbacks) : DisposableObserver<File>() {
    override fun onNext(compressedFile: File) {
        val bitmap = BitmapFactory.decodeFile(compressedFile.absolutePath)
        // Reuses the activity's shrinking step, which shows its own toast for a failure before
        // returning null.
        val file: File? = callbacks.activity.saveBitmapToFile(compressedFile)
        val requestFile: RequestBody? = if (file != null) {

            file.asRequestBody("image/*".toMediaTypeOrNull())
        } else {
            null
        }
        val body: MultipartBody.Part? = if (requestFile != null) {
            requestFile.let {
                MultipartBody.Part.createFormData(
                    "file",
                    UUID.randomUUID().toString() + ".jpg", it
                )
            }
        } else {
            null
        }



        if (body != null) {
            callbacks.activity.uploadFileToServer(body)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(callbacks.activity, "Could not prepare the image. Please try again.", Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() {

    }
}
