/*
 * Receives an image file picked from the gallery through an RxJava stream, shows it in the upload
 * screen and uploads it. It uses the same steps as the crop path in ImgUploadActivity: it shrinks
 * the file in place with saveBitmapToFile, wraps it as a multipart part, and hands it to
 * uploadFileToServer.
 */
package com.talnenia.connect.views.doubt

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.Toast
import com.abc.connect.R
import io.reactivex.observers.DisposableObserver
import java.io.File
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class PickedImageObserver internal constructor(private val outer: ImageResultCallbacks) : DisposableObserver<File>() {



    /**
     * A failed pick is logged and reported, and nothing is uploaded.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(outer.activity, "Could not prepare the image. Please try again.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Nothing is needed here, because each picked file is fully handled in onNext.
     */
    override fun onComplete() {

    }

    override fun onNext(futureStudio: File) {
        // The preview is decoded at full size before saveBitmapToFile shrinks and overwrites the
        // same file.
        val bitmap = BitmapFactory.decodeFile(futureStudio.absolutePath)

        outer.activity.findViewById<ImageView>(R.id.imgUploaded).setImageBitmap(bitmap)

        var compressedImageBody: RequestBody? = null
        val compressedFile = outer.activity.saveBitmapToFile(futureStudio)

        if (compressedFile != null)
            compressedImageBody = compressedFile.asRequestBody("image/*".toMediaTypeOrNull())

        val imageToUpload: MultipartBody.Part? = if (compressedImageBody != null)
            MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", compressedImageBody)
        else
            null

        if (imageToUpload != null) {
            outer.activity.uploadFileToServer(imageToUpload)
        }

    }
}
