package com.talnenia.connect.firebase

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import kotlin.jvm.internal.Ref

/**
 * Loads a notification's image on the main thread; its BitmapTarget shows the notification once
 * the image has arrived. The task holds its target, so Picasso's weak reference keeps it alive.
 */
class SendNotificationTask(
    val service: MyFirebaseMessagingService,
    val img: String,
    val bmp: Ref.ObjectRef<Bitmap?>,
    val title: String,
    val messageBody: String
) : Runnable {
    private val target = BitmapTarget(this)

    override fun run() {
        Picasso.get().load(img).into(target)
    }
}
