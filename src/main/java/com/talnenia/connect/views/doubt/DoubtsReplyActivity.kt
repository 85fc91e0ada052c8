/*
 * Shows one doubt (the asker's avatar, name, description and image) with its list of solutions,
 * and lets the user post a reply made of text, an uploaded image, or both. onCreate reads the
 * doubt id from the intent and asks DoubtsViewModel for the details, and the screen is redrawn
 * each time particularDoubtData emits. Each post response triggers another fetch, so the list
 * refreshes after a reply. An image arrives either from the crop screen or from the EasyImage
 * chooser, which opens after storage permission is granted; both paths shrink the file with
 * saveBitmapToFile, wrap it as a multipart "file" part and pass it to uploadFileToServer, whose
 * observer stores the returned url in imageUrl. The send button reads imageUrl, so an image is
 * included only once its upload has finished.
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
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.data.model.doubts.Solution
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.android.synthetic.main.activity_doubts_reply.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class DoubtsReplyActivity : AppCompatActivity() {


    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Filled from the "VENUE_NAME" extra in onCreate and used both for the details request and for
     * the reply body.
     */
    var doubtId: String = ""
    private val doubtsViewModel: DoubtsViewModel by inject()
    private val utils: Utils by inject()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    val imageHelper: ImageHelper by inject()
    /**
     * Url returned by the last finished upload; it is empty until then and is reset after each
     * post, so an uploaded image goes with one reply only.
     */
    private var imageUrl: String = ""
    private val map = java.util.HashMap<String, String>()
    /**
     * Holds the compression observers created in onActivityResult so they can be disposed together
     * in onDestroy.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Set only when the details carry a non-blank image; the tap handler opens the large view only
     * when this is set.
     */
    var doubtImage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doubts_reply)

        val toolbarTv = findViewById<TextView>(R.id.tvToolbarHeading)
        toolbarTv.text = "Doubt Reply"

        val bt_back = findViewById<LinearLayout>(R.id.btToolbarBack)
        bt_back.setOnClickListener {
            super.onBackPressed()
        }

        // Both !! throw if the activity is started without extras or without this key, so every
        // caller must pass it.
        doubtId = intent.extras!!.getString("VENUE_NAME")!!

        val imgUpload = findViewById<ImageView>(R.id.imgUpload)
        imgUpload.setOnClickListener {

            // When the check fails only a dialog is shown, and the crop screen opens on a later
            // tap.
            if (utils.checkPermission()) {
                startCroping()
            } else {
                alertDialogHelper.showDialog(this)
            }
        }


        val btUpload = findViewById<ImageView>(R.id.btUpload)
        btUpload.setOnClickListener {

            // Built before validation and sent as is; "image" stays empty when no upload has
            // finished.
            val hashMap: java.util.HashMap<String, String> = java.util.HashMap<String, String>()
            hashMap["solution"] = findViewById<EditText>(R.id.et_enter_message).text.toString()
            hashMap["image"] = imageUrl
            hashMap["doubtId"] = doubtId

            // A reply needs either a message or an uploaded image
            if (findViewById<EditText>(R.id.et_enter_message).text.toString()
                    .isEmpty() && imageUrl.isBlank()
            ) {
                utils.showMessage("Please give valid input")
                return@setOnClickListener
            }
            // Rejects text whose first character is a space: " hi" fails, but "hi " passes because
            // only index 0 is checked. Empty text skips this check, so an image-only reply passes
            // once imageUrl is set.
            if (findViewById<EditText>(R.id.et_enter_message).text.toString()
                    .isNotEmpty() && findViewById<EditText>(R.id.et_enter_message).text.toString()[0] == ' '
            ) {
                utils.showMessage("Please give valid input")
                return@setOnClickListener
            }

            // The toast and the clearing run right after the request is made, without waiting for
            // the server; the list refresh comes later from the postAnswerResponse observer.
            askDoubtViewModel.postAnswerToDoubt(hashMap)
            Toast.makeText(this, "Reply posted successfully", Toast.LENGTH_SHORT).show()
            findViewById<EditText>(R.id.et_enter_message).text.clear()
            imageUrl = ""
        }

        val doubtImg = findViewById<ImageView>(R.id.imgDoubt)
        doubtImg.setOnClickListener {
            // The details observer makes this view visible only when the doubt has an image, and
            // only that single url goes to BigImageActivity under "imgurl".
            if (findViewById<ImageView>(R.id.imgDoubt).visibility == View.VISIBLE) {
                val imgList: ArrayList<String> = ArrayList()
                if (doubtImage.isNotBlank()) {
                    imgList.add(doubtImage)
                    val intent = Intent(this, BigImageActivity::class.java)
                    intent.putExtra("imgurl", doubtImage)
                    startActivity(intent)
                }
            }
        }


        // Any post response, whatever its content, starts a fresh details fetch, which re-runs the
        // observer below and rebuilds the list.
        askDoubtViewModel.postAnswerResponse().observe(this, Observer {

            doubtsViewModel.getAllDoubtDetails(doubtId)
        })

        // The observer registered just after this still receives the result, because LiveData
        // hands its latest value to a newly active observer.
        doubtsViewModel.getAllDoubtDetails(doubtId)

        doubtsViewModel.particularDoubtData().observe(this, Observer { particularDoubtresponse ->
            setRv(particularDoubtresponse.data.solutions)


            // Falls back to a fixed placeholder url when the asker has no avatar.
            if (particularDoubtresponse.data.askedBy.avatar.isNullOrBlank()) {
                Picasso.get()
                    .load("https://files.example/1553536502721.png")
                    .into(imgUser)
            } else {
                Picasso.get()
                    .load(particularDoubtresponse.data.askedBy.avatar)
                    .into(imgUser)
            }

            tvUserName.text = particularDoubtresponse.data.askedBy.name
            // Views are only ever made visible here and never hidden again, so a later response
            // without a description keeps the earlier text on screen.
            if (!particularDoubtresponse.data.description.isNullOrBlank()) {
                tvQueDoubt.visibility = View.VISIBLE
                tvQueDoubt.text = particularDoubtresponse.data.description
            }

            if (!particularDoubtresponse.data.image.isNullOrBlank()) {
                imgDoubt.visibility = View.VISIBLE
                doubtImage = particularDoubtresponse.data.image

                Picasso.get()
                    .load(particularDoubtresponse.data.image)
                    .into(imgDoubt)
            }


        })

    }

    /**
     * Called on every details response; it builds a new layout manager and adapter each time
     * rather than updating the existing adapter.
     */
    fun setRv(list: List<Solution>) {
        rvReplyDoubts.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvReplyDoubts.adapter = DoubtsReplyAdapter(this, list)
    }


    override fun onDestroy() {
        // Disposing here stops pending compression results from reaching onNext once the activity
        // is gone.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    fun startCroping() {
        // The crop screen's result comes back through onActivityResult.
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(this)
    }

    fun uploadFileToServer(part: MultipartBody.Part) {

        askDoubtViewModel.uploadFileToServer(part)

        // The hasObservers guard registers the observer only once, so later uploads reuse it
        // instead of adding another that would fire again for the same result.
        if (!askDoubtViewModel.uploadedFile().hasObservers()) askDoubtViewModel.uploadedFile().observe(this, Observer {

            if (it != null) {

                // Only the newest upload's url is kept, so an earlier uploaded image is replaced.
                imageUrl = it.url
                Picasso.get()
                    .load(it.url)
                    .into(imgUpload)
                Toast.makeText(this, "Image uploaded successfully", Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EasyImage receives every result first and reacts only to its own; the crop check below
        // still runs for the same result.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object :
            DefaultCallback() {
            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                e.printStackTrace()
            }

            override fun onImagesPicked(
                imageFiles: MutableList<File>,
                source: EasyImage.ImageSource,
                type: Int
            ) {

                // Only the first picked file is used.
                if (imageFiles[0] != null) {
                    val observer = object : DisposableObserver<File>() {
                        override fun onNext(compressedFile: File) {
                            val bitmap = BitmapFactory.decodeFile(compressedFile.absolutePath)
                            // The file that ImageHelper already compressed is shrunk again and
                            // overwritten; a null result means no part is built and nothing is
                            // uploaded.
                            val bPath = saveBitmapToFile(compressedFile)
                            var part: MultipartBody.Part? = null

                            val imageRequestBody =
                                bPath?.asRequestBody("image/*".toMediaTypeOrNull())
                            if (imageRequestBody != null) {
                                // The form field name is "file", and a random UUID with ".jpg" as
                                // the file name matches the JPEG that saveBitmapToFile writes.
                                part = MultipartBody.Part.createFormData(
                                    "file",
                                    UUID.randomUUID().toString() + ".jpg",
                                    imageRequestBody
                                )
                            }

                            if (part != null) {
                                uploadFileToServer(part!!)
                            }

                        }

                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                    imageHelper.saveBitmapToFile(imageFiles[0]).subscribe(observer)
                    // Added after subscribing so that onDestroy can dispose it.
                    compositeDisposable.add(observer)
                }
            }

        })

        // Result of the crop screen
        if (requestCode == 203) {
            if (data != null) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    val resultUri = result.uri
                    try {
                        var bitmap2 = MediaStore.Images.Media.getBitmap(this.contentResolver, resultUri)

                        // The path of the cropped image's Uri is used as a local file path, and
                        // that file is overwritten in place.
                        val bPath = saveBitmapToFile(File(resultUri.path!!))

                        var part: MultipartBody.Part? = null
                        val imageRequestBody =
                           bPath?.asRequestBody("image/*".toMediaTypeOrNull())
                        if (imageRequestBody != null) {
                            part = MultipartBody.Part.createFormData(
                                "file",
                                UUID.randomUUID().toString() + ".jpg",
                                imageRequestBody
                            )
                        }

                        if (part != null) {
                            uploadFileToServer(part!!)
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                    // A crop error is only logged, and no upload starts.
                    Log.i("imageerror", result.error.toString())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Only request code 1 is handled; a grant opens the EasyImage chooser, whose result
        // reaches the EasyImage callback in onActivityResult.
        if (requestCode == 1) {
            // Only the first entry of each array is checked.
            if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                EasyImage.openChooserWithGallery(this, "Select Your Image", 0)
            } else {
                utils.showMessage("Not granted")
            }
        }
    }

    /**
     * Returns the same file after overwriting it with a smaller JPEG, or null if any step throws,
     * for example a missing file, a failed decode that leaves the bitmap null, or a write error.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {
            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // The first pass reads only the dimensions into outWidth and outHeight, without
            // decoding any pixels.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image

            FileInputStream(file).use { BitmapFactory.decodeStream(it, null, o) }

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // Doubles scale while both halved sides stay at least 75. With 1200 by 800: 600/400
            // gives 2, 300/200 gives 4, 150/100 gives 8, then 75/50 stops the loop, so scale is 8
            // and the decode is about 150 by 100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            // The second pass decodes the pixels at the power-of-two factor found above.
            o2.inSampleSize = scale

            val selectedBitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, o2) }

            // here i override the original image file
            file!!.createNewFile()
            // Quality 100 means the size drops only because of the smaller dimensions.
            FileOutputStream(file).use { outputStream ->
                selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }

            return file
        } catch (e: java.lang.Exception) {
            return null
        }
    }
}
