package com.talnenia.connect.views.doubt

import java.io.File

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Takes an image picked from the gallery for ImgUploadActivity: the first file is saved smaller and
 * handed to PickedImageObserver, which shows and uploads it.
 */
class ImageResultCallbacks(val activity: ImgUploadActivity) : DefaultCallback() {
    override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
        imageFiles.firstOrNull()?.let {
            activity.compositeDisposable.add(activity.imageHelper.saveBitmapToFile(it).subscribeWith(PickedImageObserver(this)))
        }
    }
}
