/*
 * Edits the user's profile: the form is filled first from Prefs values and then from a Profile
 * cached in Hawk, and Save sends the name, email, address, father's name, city, state and avatar
 * through userService.updateUserInfo, writing the same Prefs keys back on a 200 reply. Picking a
 * picture opens EasyImage's gallery and hands the first file to ImagePickedObserver. That observer
 * shrinks the file with saveBitmapToFile and calls back uploadFileToServer. The uploaded URL then
 * becomes imageUrl and is sent by callImageUpdateApi. imageUrl and extras are the state shared by
 * these steps, while profileViewModel's LiveData streams refresh the Hawk cache and the form.
 */
package com.talnenia.connect.ui.parent.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.data.model.user.Extras
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_edit_profile.*

import okhttp3.MultipartBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : AppCompatActivity() {

    private val weAnalytics by inject<Analytics>()
    private val toolbarHelper by inject<ToolbarHelper>()
    private val imageHelper by inject<ImageHelper>()
    private val utils: Utils by inject()
    private val alertDialogHelper by inject<AlertDialogHelper>()
    /**
     * Holds the subscription made for each picked image so onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()
    private val profileViewModel by inject<ProfileViewModel>()

    private val PERMISSIONS_REQUEST_CODE = 1
    /**
     * URL of the image shown in profileImage: it is set in onCreate from Prefs or the default URL,
     * replaced by each upload's URL, and sent as the avatar by both update calls.
     */
    private var imageUrl = ""
    /**
     * Avatar, phone, city and state copied from the last Profile by preFillData; the upload
     * observer overwrites its avatar.
     */
    private val extras = Extras()
    val userService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        weAnalytics.screenNavigated("Edit Profile")
        tvToolbarHeading.text = "Edit Profile"
        btToolbarBack.setOnClickListener { super.onBackPressed() }
        fullNameEditText.setText(Prefs.getString("userName", ""))
        cityEditText.setText(Prefs.getString("usercity", ""))
        stateEditText.setText(Prefs.getString("userstate", ""))
        addressEditText.setText(Prefs.getString("address", ""))
        fathersnameEditText.setText(Prefs.getString("fathresname", ""))
        emailEditText.setText(Prefs.getString("email", ""))
        // Prefs may hold an empty string rather than lack the key, so both cases fall back to the
        // default image URL.
        var image = Prefs.getString("userImage", "https://files.example/1553536502721.png")
        if (image.equals("")) {
            image = "https://files.example/1553536502721.png"
        }
        Picasso.get().load(image).into(profileImage)
        imageUrl = image
        btSaveChanges.setOnClickListener {
            // Rejects an empty name or one starting with a space, e.g. " Ann"; isEmpty is checked
            // first, so text[0] is only read on a non-empty field.
            if (fullNameEditText.text.toString().isEmpty() || fullNameEditText.text!![0].toString().equals(" "))
            {
                utils.showSnack("Username should not be blank ", outer)
            } else if (emailEditText.text.toString().isNotBlank()) {
                if (checkEmailType(emailEditText.text.toString())) {
                    // The form stays hidden behind pbProfile until the update callback shows it
                    // again.
                    profileScroll.visibility=View.GONE
                    pbProfile.visibility=View.VISIBLE
                    callUpdateprofileApi()
                }
                else {
                    utils.showSnack("Email format Invalid", outer)
                }
            }
            else {
                callUpdateprofileApi()
            }
        }
        // Runs after the Prefs values are set, so a cached Profile overrides the name, city, state
        // and image shown.
        val oldUserProfile = Hawk.get<Profile>("profile")
        if (oldUserProfile != null)
            preFillData(oldUserProfile)
        editPic.setOnClickListener {
            if (utils.checkPermission()) {
                startGallery()
            } else {
                alertDialogHelper.showDialog(this@EditProfileActivity)
            }
        }
        profileViewModel.profileLoader().observe(this, Observer {
            progress.visibility = View.INVISIBLE
        })
        // Each fetched profile replaces the Hawk cache and refills the form, so it wins over what
        // the user has typed.
        profileViewModel.profileData().observe(this, Observer { profile ->
            profile?.let {
                Hawk.put("profile", it)
                progress.visibility = View.GONE
                preFillData(it)
            }
        })
        profileViewModel.profileError().observe(this, Observer { throwable ->
            utils.showError(throwable!!)
        })
        // After an update the profile is fetched again, and the result comes back through the
        // profileData observer above.
        profileViewModel.updatedProfile().observe(this, Observer {
            utils.showSnack(it!!.message, outer)
            profileViewModel.getUserProfile()
        })

    }

    /**
     * Loads the avatar through imageHelper and copies phone, city and state into both the views
     * and extras, so a later upload still carries them.
     */
    private fun preFillData(user: Profile) {
        imageHelper.loadProfileImage(profileImage, user.extras?.avatar)
        fullNameEditText.setText(user.name, TextView.BufferType.EDITABLE)
        mob_number.setText(user.extras?.parentPhone, TextView.BufferType.EDITABLE)
        cityEditText.setText(user.extras?.city, TextView.BufferType.EDITABLE)
        stateEditText.setText(user.extras?.state, TextView.BufferType.EDITABLE)
        extras.avatar = user.extras?.avatar
        extras.parentPhone = user.extras?.parentPhone
        extras.city = user.extras?.city
        extras.state = user.extras?.state
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Only the first entry of the result is checked; the gallery opens only when it is
            // WRITE_EXTERNAL_STORAGE and granted.
            if (permissions.firstOrNull() == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                startGallery()
            } else {
                utils.showMessage("Not granted")
            }
        }
    }

    private fun startGallery() {
        EasyImage.openGallery(this, 0)
    }

    /**
     * Called from ImagePickedObserver with the resized image as a multipart part.
     */
    internal fun uploadFileToServer(body: MultipartBody.Part) {
        progress.visibility = View.VISIBLE
        profileViewModel.uploadFileToServer(body)
        // The observer is added only once, because every pick calls this method again and a second
        // observer would run callImageUpdateApi twice per upload.
        if (!profileViewModel.uploadedFile().hasObservers()) {
            profileViewModel.uploadedFile().observe(this, Observer { response ->
                response?.let {
                    // The server URL goes into imageUrl and extras.avatar before
                    // callImageUpdateApi runs, because that call reads imageUrl.
                    imageUrl = response.url
                    extras.avatar = response.url
                    Picasso.get().load(response.url).into(profileImage)
                    val userMap = HashMap<String, Any>()
                    userMap.put("extras", extras)
                    Prefs.putString("userImage", imageUrl)
                    callImageUpdateApi()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage checks the request code itself; only the first picked file is used.
        EasyImage.handleActivityResult(
                requestCode,
                resultCode,
                data,
                this,
                object : DefaultCallback() {
                    override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                        // Resize the picked image and upload it
                        imageFiles.firstOrNull()?.let { imageFile ->
                            compositeDisposable.add(
                                    Observable.just(imageFile)
                                            .subscribeWith(ImagePickedObserver(this@EditProfileActivity))
                            )
                        }
                    }
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the image-pick subscriptions unless they were already disposed.
        compositeDisposable.run {
            if (!isDisposed) {
                dispose()
            }
        }
        profileViewModel.disposeElements()
    }

    fun callUpdateprofileApi()
    {
        // A missing token yields "Bearer " followed by a single space.
        val TOKEN = "Bearer " + Prefs.getString("token", " ")
        val reqUpdateProfile = ReqUpdateProfile()
        val sendExtras = com.talnenia.connect.model.profile.Extras()
        // The default image URL is never sent as an avatar; it is replaced by an empty string.
        sendExtras.avatar = if (imageUrl == "https://files.example/1553536502721.png") "" else imageUrl
        sendExtras.state = stateEditText.text.toString()
        sendExtras.city = cityEditText.text.toString()
        sendExtras.email = emailEditText.text.toString()
        sendExtras.address = addressEditText.text.toString()
        sendExtras.fathersName = fathersnameEditText.text.toString()
        reqUpdateProfile.name = fullNameEditText.text.toString()
        reqUpdateProfile.extras = sendExtras
        userService.updateUserInfo(TOKEN, reqUpdateProfile).enqueue(object : Callback<RespUpdateProfile> {
            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Profile update failed",outer)
                profileScroll.visibility=View.VISIBLE
                pbProfile.visibility=View.GONE
            }
            override fun onResponse(call: Call<RespUpdateProfile>, response: Response<RespUpdateProfile>) {
                // Only a 200 counts as success; each field is then written to the Prefs keys
                // onCreate reads, so reopening the screen shows the saved values.
                if(response.code() == 200)
                {
                    utils.showSnack("Profile Successfully updated",outer)
                    Prefs.putString("userImage", imageUrl)
                    Prefs.putString("userName", fullNameEditText.text.toString())
                    Prefs.putString("usercity", cityEditText.text.toString())
                    Prefs.putString("userstate", stateEditText.text.toString())
                    Prefs.putString("address", addressEditText.text.toString())
                    Prefs.putString("fathresname", fathersnameEditText.text.toString())
                    Prefs.putString("email", emailEditText.text.toString())
                    profileScroll.visibility=View.VISIBLE
                    pbProfile.visibility=View.GONE
                }
                else
                {
                    // Any other status is handled like onFailure: a failure message, and the form
                    // is shown again.
                    utils.showSnack("Profile update failed",outer)
                    profileScroll.visibility=View.VISIBLE
                    pbProfile.visibility=View.GONE
                }
            }
        })
    }

    /**
     * Shrinks the image in place and returns the same file, or null if any step throws, e.g. a
     * null file, an unreadable image or a failed write.
     */
    fun saveBitmapToFile(file: File?): File? {
        try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // This pass only fills outWidth and outHeight; no bitmap is built.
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
            // Doubles scale while halving once more still leaves both sides at least 75. A
            // 1000x800 image goes 1, 2, 4, 8, then 1000/8/2 = 62 stops the loop, so the decode
            // comes out at about 125x100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            // Decodes the real bitmap at that power-of-two sample size.
            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file!!.createNewFile()
            val outputStream = FileOutputStream(file)

            // Overwrites the original file with a JPEG at quality 100; use closes the stream even
            // if compress throws.
            outputStream.use { selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            return file
        } catch (e: Exception) {
            return null
        }

    }


    fun checkEmailType(email: String): Boolean {
        val expression = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"
        val pattern = Pattern.compile(expression)
        val matcher = pattern.matcher(email)
        return matcher.matches()
    }

    fun callImageUpdateApi()
    {
        // Builds the same request as callUpdateprofileApi, except the avatar is imageUrl
        // unchanged, since it now holds the uploaded URL.
        val TOKEN = "Bearer " + Prefs.getString("token", " ")
        val reqUpdateProfile = ReqUpdateProfile()
        val sendExtras = com.talnenia.connect.model.profile.Extras()
        sendExtras.avatar = imageUrl
        sendExtras.state = stateEditText.text.toString()
        sendExtras.city = cityEditText.text.toString()
        sendExtras.email = emailEditText.text.toString()
        sendExtras.address = addressEditText.text.toString()
        sendExtras.fathersName = fathersnameEditText.text.toString()
        reqUpdateProfile.name = fullNameEditText.text.toString()
        reqUpdateProfile.extras = sendExtras
        userService.updateUserInfo(TOKEN, reqUpdateProfile).enqueue(object : Callback<RespUpdateProfile> {
            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Image upload failed",outer)
            }
            override fun onResponse(call: Call<RespUpdateProfile>, response: Response<RespUpdateProfile>) {
                // On 200 only the image, name, city and state keys are updated; a non-200 reply
                // shows no message.
                if(response.code() == 200)
                {
                    utils.showSnack("Image Successfully uploaded",outer)
                    Prefs.putString("userImage", imageUrl)
                    Prefs.putString("userName", fullNameEditText.text.toString())
                    Prefs.putString("usercity", cityEditText.text.toString())
                    Prefs.putString("userstate", stateEditText.text.toString())
                    profileScroll.visibility=View.VISIBLE
                    pbProfile.visibility=View.GONE
                }
            }
        })
    }
}
