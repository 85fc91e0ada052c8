package com.talnenia.connect.admin.views.doubts

import android.net.Uri

import java.io.File

import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Takes the image picked from the gallery for an answer: compresses it and hands it to
 * ImagePickedObserver, which attaches it to the activity's answer.
 */
class ImagePickedCallback(private val activity: AnswerDoubtActivity) : EasyImage.Callbacks {

    fun getActivity(): AnswerDoubtActivity = activity

    override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
    }

    /**
     * Only the first picked file is used.
     */
    override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
        imageFiles.firstOrNull()?.let {
            activity.imageHelper.getCompressedImageFile(Uri.fromFile(it), activity)
                ?.subscribeWith(ImagePickedObserver(this))
                ?.let { disposable -> activity.compositeDisposable.add(disposable) }
        }
    }

    override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
    }
}
