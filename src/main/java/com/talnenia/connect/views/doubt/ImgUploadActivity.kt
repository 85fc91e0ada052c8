/*
 * Lets the user crop an image, shows it, shrinks it and uploads it, then returns the uploaded URL
 * to the caller through the shared preference "uploaded_image_url". The crop screen opens as soon
 * as the activity is created, and its result comes back through onActivityResult, where the file
 * is downsized by saveBitmapToFile and sent by uploadFileToServer. The URL from the upload
 * response is kept in imageUrl until Submit writes it to the preference, while Discard writes
 * "noimage". Gallery picks arrive through EasyImage and ImageResultCallbacks, and
 * PickedImageObserver runs them through the same shrink-and-upload steps.
 */
package com.talnenia.connect.views.doubt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.android.ext.android.inject
import pl.aprilapps.easyphotopicker.EasyImage

class ImgUploadActivity: AppCompatActivity() {

    var doubtId: String = ""
    private val doubtsViewModel: DoubtsViewModel by inject()
    private val utils: Utils by inject()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    val imageHelper: ImageHelper by inject()
    /**
     * Holds "noimage" until an upload response arrives, so pressing Submit before then stores
     * "noimage" as well.
     */
    private var imageUrl = "noimage"
    private val map: HashMap<String, String> = HashMap()
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    var doubtImage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_img_upload)

        startCroping()

        // Clears any URL left by an earlier visit, so the caller does not read a stale image while
        // this screen is open.
        Prefs.putString("uploaded_image_url", "")

        findViewById<RelativeLayout>(com.abc.connect.R.id.btSubmit).setOnClickListener {
            // Both branches store the current value of imageUrl: either the uploaded URL or
            // "noimage".
            if(imageUrl != "noimage"){
                Prefs.putString("uploaded_image_url", imageUrl)
            }else {
                Prefs.putString("uploaded_image_url", "noimage")
            }

            finish()
        }

        findViewById<RelativeLayout>(com.abc.connect.R.id.btDiscard).setOnClickListener {
            Prefs.putString("uploaded_image_url", "noimage")

            finish()
        }
    }

    fun startCroping() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this@ImgUploadActivity)
    }

    /**
     * Called from the crop result and from PickedImageObserver; the observer is bound to this
     * activity's lifecycle, so a response that arrives after finish() does not update imageUrl.
     */
    internal fun uploadFileToServer(body: MultipartBody.Part) {

        askDoubtViewModel.uploadFileToServer(body)
        askDoubtViewModel.uploadedFile().observe(this, Observer<UploadResponse> { file ->
            imageUrl = file.url

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Gallery or camera results from EasyImage go to ImageResultCallbacks; crop results are
        // handled below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this@ImgUploadActivity, ImageResultCallbacks(this))

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled crop can return no Intent, so there is nothing to read.
            if (data == null) {
                return
            }

            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {

                val resultUri = result.uri
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(
                            this.getContentResolver(), resultUri)

                    // The cropped result is read as a local file path from the URI, and that file
                    // is then rewritten in place by saveBitmapToFile.
                    val file = File(resultUri.path!!)

                    findViewById<ImageView>(com.abc.connect.R.id.imgUploaded).setImageBitmap(bitmap)

                    var compressedImageBody: RequestBody? = null
                    val compressedFile = saveBitmapToFile(file)

                    if (compressedFile != null)
                        compressedImageBody = compressedFile.asRequestBody("image/*".toMediaTypeOrNull())

                    val imageToUpload: MultipartBody.Part? = if (compressedImageBody != null)
                        // Each upload gets a random file name under the form field "file", so
                        // uploads do not share a name.
                        MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", compressedImageBody)
                    else
                        null

                    if (imageToUpload != null) {
                        uploadFileToServer(imageToUpload)
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.i("imageerror", result.error.toString())
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // Only the first requested permission is checked, and the gallery chooser opens
                // only when it is storage write access and was granted.
                if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openChooserWithGallery(this@ImgUploadActivity, "Select Your Image", 0)
                } else {
                    utils.showMessage("Not granted")
                }
            }
        }
    }

    fun saveBitmapToFile(file: File?): File? {
        return try {
            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // This pass reads only the image size; the bounds are the full source size, so the
            // inSampleSize set below has no effect on them.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image
            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()
            // The new size we want to scale to
            val REQUIRED_SIZE = 75
            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // Doubles the scale while both halved sides stay at least 75; for 1200x800 the scale
            // goes 2, 4, 8 and stops because 1200/16 is 75 but 800/16 is 50, so the image is
            // decoded at about 150x100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)
            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()
            // here i override the original image file

            file!!.createNewFile()
            val outputStream = FileOutputStream(file)
            // Overwrites the source file with the smaller bitmap as JPEG at quality 100.
            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.close()
            file
        } catch (e: Exception) {
            // Any failure, including a file that cannot be decoded, returns null, and callers then
            // skip the upload.
            null
        }
    }


}
