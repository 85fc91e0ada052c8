/*
 * Receives EasyImage picker results for AddProductsActivity and sends the first picked file
 * through ImageHelper compression to ImagePickedObserver, which uploads it. Picker errors and
 * cancellations are ignored, and the subscription joins the activity's compositeDisposable so
 * onDestroy clears it.
 */
package com.talnenia.connect.admin.views.store.activity

import android.net.Uri

import java.io.File

import pl.aprilapps.easyphotopicker.EasyImage

class ImagePickerCallbacks(val activity: AddProductsActivity) : EasyImage.Callbacks {
    override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
    }

    override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
        // Compress the picked image, then upload it through ImagePickedObserver
        imageFiles.firstOrNull()?.let {
            // Files after the first are ignored, and if ImageHelper returns no stream nothing is
            // subscribed.
            activity.imageHelper.getCompressedImageFile(Uri.fromFile(it), activity)
                ?.subscribeWith(ImagePickedObserver(this))
                ?.let { disposable -> activity.compositeDisposable.add(disposable) }
        }
    }

    override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
    }
}
