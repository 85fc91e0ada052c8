/*
 * Takes a compressed image file from an RxJava stream and prepares it as the answer image on the
 * AnswerDoubtActivity returned by ImagePickedCallback. It previews the file on the upload button,
 * downsizes it through saveBitmapToFile, and stores the multipart part with isImageReady set,
 * mirroring the activity's crop path.
 */
package com.talnenia.connect.admin.views.doubts

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.Toast

import com.abc.connect.R

import io.reactivex.observers.DisposableObserver

import java.io.File
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ImagePickedObserver(private val callback: ImagePickedCallback) : DisposableObserver<File>() {

    override fun onComplete() {

    }

    override fun onNext(compressedFile: File) {
        val bitmap = BitmapFactory.decodeFile(compressedFile.absolutePath)
        val activity = callback.getActivity()
        val answerImage: ImageView = activity.findViewById(R.id.bt_upload_doubt_answer_image)
        answerImage.setImageBitmap(bitmap)

        // The file is rewritten in place. If that fails, nothing is marked ready, even though the
        // preview already shows it.
        val foldData = activity.saveBitmapToFile(compressedFile)
        val body = if (foldData != null) foldData.asRequestBody("image/*".toMediaTypeOrNull()) else null
        if (body != null) {
            activity.body = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", body)
            activity.isImageReady = true
        }
    }

    /**
     * Errors only log and show a toast, and the activity's image state is left unchanged.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(callback.getActivity(), "Could not prepare the image. Please try again.", Toast.LENGTH_SHORT).show()
    }
}
