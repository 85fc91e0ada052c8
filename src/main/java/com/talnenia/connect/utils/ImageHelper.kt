/*
 * Each load method passes its own placeholder to one private load, which sets that placeholder
 * directly for a null or blank address and otherwise lets Picasso fetch it, showing the same
 * drawable while loading and on error. Both compress entry points decode on an io thread, scale,
 * write a new JPEG to the cache and deliver the file on the main thread.
 */
package com.talnenia.connect.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import com.abc.connect.R
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Shows images from their addresses, and shrinks picked images before they are uploaded.
 */
class ImageHelper(private val context: Context) {

    fun loadImage(view: ImageView, url: String?) = load(view, url, R.drawable.ic_image_placeholder)

    fun loadProfileImage(view: ImageView, url: String?) = load(view, url, R.drawable.ic_profile_placeholder)

    fun loadDoubtImage(view: ImageView, url: String?) = load(view, url, R.drawable.ic_image_placeholder)

    private fun load(view: ImageView, url: String?, placeholder: Int) {
        // Blank counts too, so an address of only spaces never reaches Picasso.
        if (url.isNullOrBlank()) {
            view.setImageResource(placeholder)
        } else {
            Picasso.get().load(url).placeholder(placeholder).error(placeholder).into(view)
        }
    }

    /** A smaller JPEG copy of the image file, made off the main thread. */
    fun saveBitmapToFile(file: File): Observable<File> =
        Observable.fromCallable { compress(BitmapFactory.decodeFile(file.absolutePath)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns null when the resolver gives no stream. The stream is opened here on the calling
     * thread, and use closes it after decoding.
     */
    fun getCompressedImageFile(uri: Uri, activity: Activity): Observable<File>? {
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        return Observable.fromCallable { input.use { compress(BitmapFactory.decodeStream(it)) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun compress(bitmap: Bitmap): File {
        // Never enlarges. A 3000x2000 image gets scale 1024/3000 ≈ 0.341 and becomes 1024x682,
        // while an 800x600 one keeps scale 1.
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        // A very thin image could round a side down to 0, which createScaledBitmap rejects, so
        // each side is kept at 1 or more.
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        // Each call makes a new uniquely named file in the cache instead of overwriting an earlier
        // one.
        val out = File.createTempFile("image", ".jpg", context.cacheDir)
        FileOutputStream(out).use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out
    }

    companion object {
        private const val MAX_SIDE = 1024
    }
}
