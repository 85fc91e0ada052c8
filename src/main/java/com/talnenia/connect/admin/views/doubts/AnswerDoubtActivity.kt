/*
 * Shows one doubt to an admin and lets them post answers to it as text, an image, or both.
 * onCreate reads the doubt id from the launching intent and observes the view model's LiveData for
 * doubt details, errors, post status and uploaded image URLs, then wires the buttons. An image
 * comes from the cropper, is downscaled and rewritten as JPEG by saveBitmapToFile, and is kept in
 * body with isImageReady set. On send, a ready image is uploaded first, and the returned URL then
 * triggers postAnswer with the typed text. A text-only answer goes out in a single postAnswer
 * call.
 */
package com.talnenia.connect.admin.views.doubts

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.doubts.Data
import com.talnenia.connect.admin.model.doubts.Solution
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.android.synthetic.main.activity_answer_doubt.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.EasyImage

class AnswerDoubtActivity : AppCompatActivity() {

    /**
     * Set only when the intent carries the KEY_DOUBT_ID extra. Every details request and answer
     * posted from this screen is keyed by it.
     */
    private lateinit var doubtId: String

    /**
     * Sent as the image value of text-only answers, and this class never assigns it after
     * construction.
     */
    private var imgUrl: String = ""
    private val answerDoubtViewModel: AdminAnswerViewModel by inject()

    /**
     * Backing list handed to the adapter at creation. Later data reaches the adapter through
     * answerAdapter.updateList, not through this field.
     */
    private var solutionList = arrayListOf<Solution>()

    private lateinit var answerAdapter: AdminDoubtAnswerAdapter
    private val alertDialogHelper: AlertDialogHelper by inject()
    private val utils: Utils by inject()
    internal val compositeDisposable = CompositeDisposable()
    internal val imageHelper: ImageHelper by inject()
    /**
     * True only while body holds a prepared image part. The crop result and ImagePickedObserver
     * set it; starting a crop and posting an image answer clear it.
     */
    var isImageReady: Boolean = false
    private val weAnalytics: Analytics by inject()
    private var isUploading = false
    /**
     * Multipart part for the prepared image, with form field "file" and a random UUID .jpg name.
     * It is uninitialized until the first image is prepared, so it is read only behind
     * isImageReady.
     */
    lateinit var body: MultipartBody.Part

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_doubt)
        weAnalytics.track("Answer doubt")

        if (intent.hasExtra(AdminDoubtAnswerAdapter.KEY_DOUBT_ID))
            doubtId = intent.getStringExtra(AdminDoubtAnswerAdapter.KEY_DOUBT_ID)!!
        toolbar_admin_answer_doubts.findViewById<TextView>(com.abc.connect.R.id.tvAdminToolbarHeading).text = "Answer Doubts"
        setupRecyclerView()
        // Each emission of the details LiveData refreshes both the header views and the answer
        // list.
        val data = answerDoubtViewModel.getDoubtDetails(doubtId)
        data.observe(this, Observer { doubtDetails ->
            setViews(doubtDetails.data)
            updateAnswerList(doubtDetails.data.solutions)

        })

        answerDoubtViewModel.errorMessageLiveData.observe(this, Observer { error ->
            showMessage(error)
        })

        // After a successful post, asks the view model for the doubt's details again and empties
        // the input so the same text is not resent.
        answerDoubtViewModel.postAnswerStatus.observe(this, Observer { postAnswer ->
            if (postAnswer) {
                answerDoubtViewModel.getDoubtDetails(doubtId)
                tv_doubt_answer.text.clear()
            }
        })

        // Second step of an image answer, which fires once the upload yields a URL. Blank text
        // becomes a single space so the answer still carries a solution value. A null or blank URL
        // posts nothing and leaves the image marked ready.
        answerDoubtViewModel.uploadImageUrl.observe(this, Observer { Url ->
            var message = tv_doubt_answer.text.toString()
            if (message.isEmpty()) {
                message = " "
            }
            if (!Url.isNullOrBlank()) {
                val params = HashMap<String, String>()
                params["doubtId"] = doubtId
                params["image"] = Url
                params["solution"] = message
                answerDoubtViewModel.postAnswer(params)
                bt_upload_doubt_answer_image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_upload_image_shape))
                isImageReady = false
            }
        })

        // Shows a toast when an upload starts and mirrors the status in isUploading.
        answerDoubtViewModel.imageUploadStatus.observe(this, Observer { uploadStatus ->
            if (uploadStatus) {
                showMessage("Image Uploading..")
                isUploading = true
            } else {
                isUploading = false
            }
        })
        applyListeners()
    }

    private fun applyListeners() {
        bt_send_doubt_message.setOnClickListener {
            postImage()
        }
        toolbar_admin_answer_doubts.findViewById<LinearLayout>(com.abc.connect.R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }

        bt_upload_doubt_answer_image.setOnClickListener {
            addImage()
        }
    }

    /**
     * Send handler. A ready image takes priority: it is uploaded, and its text is sent later by
     * the uploadImageUrl observer. Otherwise non-empty text is posted at once. With neither an
     * image nor text, only a toast appears.
     */
    private fun postImage() {
        val message = tv_doubt_answer.text.toString()

        if (isImageReady) {
            answerDoubtViewModel.uploadImageToServer(body)
        } else if (message.isNotEmpty()) {
            val params = HashMap<String, String>()
            params["doubtId"] = doubtId
            params["image"] = imgUrl
            params["solution"] = message
            answerDoubtViewModel.postAnswer(params)
            bt_upload_doubt_answer_image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_upload_image_shape))
        } else {
            showMessage("Answers is empty!")
        }
    }

    /**
     * Opens the cropper when utils reports the permission as held, and otherwise shows the
     * helper's dialog.
     */
    private fun addImage() {
        if (utils.checkPermission()) {
            startCroping()

        } else {
            alertDialogHelper.showDialog(this)
        }
    }

    private fun triggerImageChooser() {
    }

    private fun updateAnswerList(solutions: List<Solution>) {
        // An empty list leaves the adapter's previous items in place.
        if (solutions.isEmpty()) {
            tvAnswerStatus.text = "No Answers"
            return
        }
        tvAnswerStatus.text = "Answers"
        answerAdapter.updateList(solutions)
    }

    /**
     * Fills the doubt header with the avatar, the name, the posted time from created_at, the
     * description and the doubt image. The avatar falls back to a fixed image when the asker has
     * none, and the doubt image is hidden when blank.
     */
    private fun setViews(data: Data) {

          if (!data.askedBy.avatar.isNullOrBlank()) {
              Picasso.get().load(data.askedBy.avatar).into(imgUserImageDoubtDetails)
          } else {
              Picasso.get().load("https://files.example/default_avatar.png").into(imgUserImageDoubtDetails)
          }
        val timeInMillisec = TimeUtility.convertTimeToMillisec(data.created_at)
        tvUsernameDoubtDetails.text = data.askedBy.name
        tvPostedTime.setReferenceTime(timeInMillisec)
        tvQstnDoubtDetails.text = data.description
        if (!data.image.isNullOrBlank()) {
            Picasso.get().load(data.image).into(imgDoubtImage)
            imgDoubtImage.visibility = View.VISIBLE
        } else {
            imgDoubtImage.visibility = View.GONE
        }

        // Opens the doubt image in BigImageActivity, passing its URL under the "imgurl" extra.
        imgDoubtImage.setOnClickListener {
            val intent = Intent(this, BigImageActivity::class.java)
            intent.putExtra("imgurl", data.image)
            startActivity(intent)
        }

    }

    private fun setupRecyclerView() {
        rv_doubt_answers.layoutManager = LinearLayoutManager(this)
        // The adapter starts with the empty solutionList, and data arrives later through
        // updateAnswerList.
        answerAdapter = AdminDoubtAnswerAdapter(this, solutionList)
        rv_doubt_answers.adapter = answerAdapter
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Handles request code 1 only and checks just the first permission and the first result. A
     * granted storage permission opens the gallery chooser; anything else shows "Not granted".
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            if (permissions.firstOrNull() == "android.permission.WRITE_EXTERNAL_STORAGE" && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(this, "Select Your Image", 0)
            } else {
                utils.showMessage("Not granted")
            }

        }
    }

    private fun uploadFileToServer(body: MultipartBody.Part) {
        answerDoubtViewModel.uploadImageToServer(body)
    }

    /**
     * Clears isImageReady before launching, so a cancelled or failed crop cannot resend a previous
     * image. The result comes back through onActivityResult.
     */
    fun startCroping() {
        isImageReady = false
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Images picked from the chooser are passed to ImagePickedCallback, while the branch below
        // handles the cropper's own request code.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, ImagePickedCallback(this))

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (data != null) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    val resultUri: Uri = result.getUri()
                    try {
                        val bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri)
                        // Treats the cropped URI's path as a local file, which saveBitmapToFile
                        // then overwrites with the downscaled JPEG.
                        val file: File = File(resultUri.path!!)
                        bt_upload_doubt_answer_image.setImageBitmap(bitmap)

                        // Only a successfully rewritten file becomes the upload part. On null the
                        // image stays not ready, even though the preview already shows it.
                        val foldData = saveBitmapToFile(file)
                        val body = if (foldData != null) foldData.asRequestBody("image/*".toMediaTypeOrNull()) else null
                        if (body != null) {
                            this.body = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", body)
                            isImageReady = true
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    val error = result.getError()
                    Log.i("imageerror", error.toString())
                }
            }

        }


    }

    /**
     * Downscales the image in place and returns the same file, or null on any exception. The first
     * pass reads only the dimensions. Scale then doubles while both halved sides stay at least 75.
     * Example: 1000x800 goes 1→2→4→8 and stops there, since 1000/8/2 = 62 < 75. It is then decoded
     * at about 125x100 and rewritten as a quality-100 JPEG.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image

            var inputStream = FileInputStream(file)
            // With inJustDecodeBounds set, this pass yields no bitmap and only fills outWidth and
            // outHeight. An unreadable image leaves them at -1, so scale stays 1.
            inputStream.use { BitmapFactory.decodeStream(it, null, o) }

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            // If this decode fails the bitmap is null, and the !! below throws; the catch turns
            // that into a null result.
            val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it, null, o2) }

            // here i override the original image file
            file!!.createNewFile()
            val outputStream = FileOutputStream(file)

            outputStream.use { selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            return file
        } catch (e: Exception) {
            return null
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tracks the back event for analytics after the default back handling has run.
        weAnalytics.track("back_pressed")
    }

}
