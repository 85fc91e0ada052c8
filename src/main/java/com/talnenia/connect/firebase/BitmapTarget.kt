/*
 * Picasso load callback for an image notification: a loaded bitmap is stored in the task's shared
 * reference, then passed with the task's title and body to the bitmap overload of the service's
 * show.
 */
package com.talnenia.connect.firebase

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class BitmapTarget constructor(private val task: SendNotificationTask) : Target {
    override fun onBitmapLoaded(
        bitmap: Bitmap,
        from: Picasso.LoadedFrom
    ) {
        task.bmp.element = bitmap
        task.service.show(
            task.title, task.messageBody,
            task.bmp.element!!
        )
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        Log.i("Failed","Failed")
    }

    /**
     * A failed load only logs, so no notification is shown for that message.
     */
    override fun onBitmapFailed(
        e: Exception?,
        errorDrawable: Drawable?
    ) {
        Log.i("Failed","Failed")
    }

}
