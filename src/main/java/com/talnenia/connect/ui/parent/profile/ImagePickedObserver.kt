package com.talnenia.connect.ui.parent.profile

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
     * If resizing returns null, nothing is uploaded.
     */
    override fun onNext(compressedFile: File) {
        val file = activity.saveBitmapToFile(compressedFile)
        var body: RequestBody? = null


        file?.let {
            body = file.asRequestBody("image/*".toMediaTypeOrNull())
        }
        var multiPartData: MultipartBody.Part? = null

        body?.let {
            multiPartData =
                    MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", body!!)
        }
        multiPartData?.let {
            activity.uploadFileToServer(multiPartData!!)
        }


    }


    /**
     * Errors are only logged; the user sees nothing.
     */
    override fun onError(e: Throwable) {

        e.printStackTrace()
    }

    override fun onComplete() {
    }
}
