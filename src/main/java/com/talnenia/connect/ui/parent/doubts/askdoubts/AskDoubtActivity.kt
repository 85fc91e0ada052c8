/*
 * Runs the screen for writing a doubt (title, description, subject, chapter and an optional image)
 * and posting it through the view model as one string map. Picking an image goes through a
 * permission check, the crop or chooser screen and onActivityResult. The file is then shrunk in
 * place, sent as a multipart part, and the returned URL is kept in imageUrl for the next submit.
 * The dialogs share the internal position, subjectsId and chapterId fields, and submit refuses to
 * post while either id is blank. A non-null doubts result sets Constants.RELOAD_DOUBTS and closes
 * the activity.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.activity_ask_doubt.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import android.content.pm.PackageManager

import com.orhanobut.hawk.Hawk

class AskDoubtActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val imageHelper: ImageHelper by inject()
    /**
     * Reused across submits, so keys written by an earlier tap stay in it; the "image" entry is
     * only added, never removed.
     */
    private val map = HashMap<String, String>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set only when an upload response arrives, so a submit made before the upload finishes posts
     * without an image.
     */
    private var imageUrl: String? = null
    /**
     * Must be non-blank before a doubt is posted; this file only reads it, through the submit
     * check.
     */
    internal var subjectsId = ""
    internal var chapterId = ""
    /**
     * Index of the last checked item, shared by the subject dialog here and by
     * ChapterClickListener, so whichever dialog ran last decides what OK shows.
     */
    internal var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_doubt)

        toolbarHelper.setToolbarBackButton(this, "Ask Your Doubt", true)

        add_image.typeface = utils.getRegularFont()
        submit_doubt.typeface = utils.getRegularFont()
        title_editText.typeface = utils.getRegularFont()
        desc_edit_text.typeface = utils.getRegularFont()
        // Registered once here, so every later getChapterList call delivers its chapters to this
        // one observer.
        askDoubtViewModel.chapterList().observe(this, ChapterListObserver(this))

        select_subject.setOnClickListener {
            // Reads the subject list stored in Hawk under "subject_list"; the subject names and
            // subjectsList keep the same order, so a checked index maps to both.
            val subjectsList: List<Subjects> = Hawk.get("subject_list")
            val subjects = subjectsList.map { it.name }.toTypedArray()
            val alertDialog = AlertDialog.Builder(this@AskDoubtActivity)
            alertDialog.setTitle("Select a subject")
            // -1 leaves no item checked when the dialog opens.
            alertDialog.setSingleChoiceItems(subjects, -1, SubjectSelectListener(this, subjectsList))
            alertDialog.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, _ ->
                select_subject.text = subjects[position]!!
                dialog.dismiss()
            })
            alertDialog.setNegativeButton("CANCEL", SubjectCancelListener)
            val dialog = alertDialog.create()
            dialog.show()

        }
        // The map is rebuilt from the current fields each time the ripple animation completes, so
        // edits made after a failed attempt are picked up.
        submit_doubt_ripple.setOnRippleCompleteListener { _ ->
            map["title"] = title_editText.text.toString()
            map["description"] = desc_edit_text.text.toString()
            map["subject"] = subjectsId
            map["chapter"] = chapterId
            map["orgId"] = utils.getOrgId()
            if (imageUrl != null) {
                map["image"] = imageUrl!!
            }
            // All four of title, description, subject id and chapter id must be non-blank;
            // otherwise nothing is posted and only the missing inputs are flagged.
            if (title_editText.text.toString().isNotBlank() && desc_edit_text.text.toString().isNotBlank()
                    && subjectsId.isNotBlank() && chapterId.isNotBlank()) {
                askDoubtViewModel.postDoubt(map)
            } else {
                if (title_editText.text.toString().isBlank()) title_editText.error = "Title cannot be empty"
                if (desc_edit_text.text.toString().isBlank()) desc_edit_text.error = "Description cannot be empty"
                // These three branches show the same toast, so any blank subject or chapter id
                // gives one message whichever is missing.
                if (subjectsId.isNotBlank() && chapterId.isBlank()) {
                    Toast.makeText(this, "Please select subject and its chapter", Toast.LENGTH_SHORT).show()
                } else if (subjectsId.isBlank()) {
                    Toast.makeText(this, "Please select subject and its chapter", Toast.LENGTH_SHORT).show()
                } else if (chapterId.isBlank()) {
                    Toast.makeText(this, "Please select subject and its chapter", Toast.LENGTH_SHORT).show()
                }
            }
        }
        askDoubtViewModel.doubtsResult().observe(this, object : Observer<DoubtsResponse> {
            override fun onChanged(doubtsResponse: DoubtsResponse?) {
                if (doubtsResponse != null) {
                    Constants.RELOAD_DOUBTS = true
                    utils.showMessage(doubtsResponse.message)
                    finish()
                }
            }

        })
        // Any non-null value hides the spinner, whether it is true or false.
        askDoubtViewModel.uploadLoader().observe(this, object : Observer<Boolean> {
            override fun onChanged(loader: Boolean?) {
                if (loader != null) {
                    progress.visibility = View.INVISIBLE
                }
            }

        })
        askDoubtViewModel.doubtsError().observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                if (s != null) {
                    utils.showError(s)
                }
            }

        })
        add_image.setOnClickListener {
            // Without permission the helper dialog is shown instead and the crop screen is not
            // opened.
            if (utils.checkPermission()) {
                startCroping()
            } else {
                alertDialogHelper.showDialog(this@AskDoubtActivity)
            }
        }
    }

    /**
     * Shows the spinner, which the uploadLoader observer in onCreate hides later, then starts the
     * upload and observes uploadedFile for the URL.
     */
    private fun uploadFileToServer(file: MultipartBody.Part) {
        progress.visibility = View.VISIBLE
        askDoubtViewModel.uploadFileToServer(file)
        askDoubtViewModel.uploadedFile().observe(this, object : Observer<UploadResponse> {
            override fun onChanged(uploadResponse: UploadResponse?) {
                if (uploadResponse != null) {
                    imageUrl = uploadResponse.url
                }
            }
        })
    }

    /**
     * Fetches a subject's chapters; they arrive through the chapter list observed in onCreate.
     */
    internal fun getChapterList(subjectId: String) {
        askDoubtViewModel.getChapterList(subjectId)
    }

    /**
     * Handles two kinds of result: EasyImage picks, opened after the storage permission is
     * granted, and CropImage results, opened from the add image button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                e.printStackTrace()
            }

            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                // Only the first picked file is used.
                imageFiles[0]?.let {
                    val imageDisposable = object : DisposableObserver<File>() {
                        override fun onComplete() {

                        }

                        // Shows the full image as a preview, then shrinks the file in place and
                        // uploads the shrunk version.
                        override fun onNext(file: File) {
                            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                            added_image.setImageBitmap(bitmap)
                            val lastFile = saveBitmapToFile(file)
                            val requestFile = lastFile?.let { it.asRequestBody("image/*".toMediaTypeOrNull()) }
                            // The form field is "file" with a random UUID name ending in .jpg,
                            // because saveBitmapToFile rewrites the file as JPEG.
                            val body = requestFile?.let { MultipartBody.Part.createFormData("file", "${UUID.randomUUID()}.jpg", it) }
                            if (body != null) {
                                uploadFileToServer(body)
                            }
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    // The observer is added to compositeDisposable so that onDestroy can dispose
                    // it.
                    imageHelper.saveBitmapToFile(it).subscribe(imageDisposable)
                    compositeDisposable.add(imageDisposable)
                }
            }

        })

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (data != null) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    val resultUri = result.uri

                    try {
                        //Getting the Bitmap from  URI
                        val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, resultUri)
                        // Builds the File from the URI's path, which only works when the crop
                        // result is a file URI; a null path throws here.
                        val imageFile = File(resultUri.path!!)
                        added_image.setImageBitmap(bitmap)
                        // Overwrites the cropped file with its downsampled JPEG before upload; a
                        // null result skips the upload.
                        val lastFile = saveBitmapToFile(imageFile)
                        val requestFile = lastFile?.let { it.asRequestBody("image/*".toMediaTypeOrNull()) }
                        val body = requestFile?.let { MultipartBody.Part.createFormData("file", "${UUID.randomUUID()}.jpg", it) }
                        if (body != null) {
                            uploadFileToServer(body)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    val error = result.error
                    // A crop error is only logged; no message is shown.
                    Log.i("imageerror", error.toString())
                }
            }
        }
    }

    /**
     * Opens the crop screen with guidelines on; its result returns to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    fun startCroping() {
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first permission entry is checked, and it must be WRITE_EXTERNAL_STORAGE
            // and granted before the gallery chooser opens with type 0.
            1 -> if (permissions.isNotEmpty() && grantResults.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(this, "Select Your Image", 0)
            } else {
                utils.showMessage("Not granted")
            }
        }
    }

    /**
     * Decodes twice: the first pass only measures the image and the second decodes at a
     * power-of-two scale. It then overwrites the same file as JPEG and returns it. Any exception,
     * including a null file, shows an error and returns null.
     */
    fun saveBitmapToFile(file: File?): File? {
        return try {
            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap
            // is returned.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image
            var inputStream = FileInputStream(file)
            inputStream.use { BitmapFactory.decodeStream(it, null, o) }

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // Doubles the scale while both halved dimensions stay at least 75. For 1200x800: scale
            // 2 (600, 400), 4 (300, 200), 8 (150, 100), then stops because 800/8/2 = 50; the
            // decode comes out at about 150x100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            // Decode with inSampleSize
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            // A new stream is needed because the first one was consumed and closed by use.
            inputStream = FileInputStream(file)
            val selectedBitmap = inputStream.use { BitmapFactory.decodeStream(it, null, o2) }

            // here i override the original image file
            file!!.createNewFile()
            val outputStream = FileOutputStream(file)
            // Quality 100 keeps as much detail as JPEG allows; the size saving comes from the
            // downsampling.
            outputStream.use { selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            file
        } catch (e: Exception) {
            e.printStackTrace()
            utils.showError("Could not process the selected image")
            null
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending image observers from reaching onNext, and so from touching
        // views, after the activity is gone.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

}
