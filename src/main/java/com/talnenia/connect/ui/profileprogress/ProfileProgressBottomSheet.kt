/*
 * Runs a loop with ProfileProgressViewModel. onViewCreated asks for the profile, and showProgress
 * works out the percentage and pending fields and draws inputs for the first few. Saving sends the
 * whole extras back. Each successful update reloads the profile, so showProgress runs again with
 * the next pending fields until none are left. A photo takes a longer path: the picked file is
 * uploaded, and its url becomes extras.avatar before the same update. profile and extras hold the
 * state these steps share and are replaced from each loaded profile.
 */
package com.talnenia.connect.ui.profileprogress

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.abc.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.model.profile.Extras
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.utils.Utils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.koin.android.ext.android.inject

import java.io.File
import java.util.UUID

/**
 * Shows how complete the student's profile is and asks for the details still missing, a few at a
 * time (the count given to newInstance). A photo is picked through the activity under
 * PICK_PHOTO, whose result the activity hands back to onActivityResult. Once nothing is missing,
 * Profile_completion_status is stored as 1 and the sheet closes.
 */
class ProfileProgressBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * This is the request code the host activity must forward here. A result with any other
         * code is ignored in onActivityResult.
         */
        const val PICK_PHOTO = 4972
        private const val ARG_ITEM_COUNT = "item_count"

        fun newInstance(itemCount: Int): ProfileProgressBottomSheet =
            ProfileProgressBottomSheet().apply {
                // The count is kept in the arguments, so it survives re-creation. showProgress
                // reads it back.
                arguments = Bundle().apply { putInt(ARG_ITEM_COUNT, itemCount) }
            }
    }

    private val profileProgressViewModel: ProfileProgressViewModel by inject()
    private val utils: Utils by inject()

    private var profile: Profile? = null
    /**
     * Starts empty and is replaced by showProgress from each loaded profile. Saving and uploading
     * change it in place before it is sent.
     */
    private var extras = Extras()
    /** The pending details shown, by field key, with their inputs. */
    private val inputs = LinkedHashMap<String, EditText>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_profile_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btProfileProgressLater).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btSaveProfileProgress).setOnClickListener { saveDetails() }

        // Each profile that arrives redraws the progress and the pending rows.
        profileProgressViewModel.profileLiveData.observe(viewLifecycleOwner, Observer { showProgress(it) })
        // A saved detail reloads the profile, so the progress and the next missing details show.
        profileProgressViewModel.editProfileLiveData.observe(viewLifecycleOwner, Observer {
            profileProgressViewModel.getProfile()
        })
        // After an upload, the url is stored both in extras and under userImage in Prefs. The
        // update then goes out with the other extras unchanged.
        profileProgressViewModel.uploadPhotoLiveData.observe(viewLifecycleOwner, Observer {
            extras.avatar = it.url
            Prefs.putString("userImage", it.url)
            updateProfile()
        })
        profileProgressViewModel.profileErrorLiveData.observe(viewLifecycleOwner, Observer {
            utils.showMessage(it)
        })
        profileProgressViewModel.getProfile()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposal runs when the fragment is destroyed, not its view, so requests still running
        // when only the view goes away keep going.
        profileProgressViewModel.disposeElements()
    }

    private fun showProgress(user: Profile) {
        profile = user
        // Null extras become empty strings before the progress and the pending fields are worked
        // out from them.
        extras = Extras(
            avatar = user.extras.avatar ?: "",
            email = user.extras.email ?: "",
            address = user.extras.address ?: "",
            city = user.extras.city ?: "",
            state = user.extras.state ?: "",
            fathersName = user.extras.fathersName ?: ""
        )
        val progress = profileProgressViewModel.getProfileProgress(extras)
        val pending = profileProgressViewModel.getPendingFieldName(extras)
        // An empty pending map means the profile is complete. The flag is stored, the sheet closes
        // and nothing below runs.
        if (pending.isEmpty()) {
            Prefs.putInt("Profile_completion_status", 1)
            utils.showMessage(getString(R.string.profile_progress_complete))
            dismiss()
            return
        }
        val view = requireView()
        view.findViewById<TextView>(R.id.tvProfileProgress).text = getString(R.string.profile_progress_percent, progress)
        view.findViewById<ProgressBar>(R.id.pbProfileProgress).progress = progress
        val fields = view.findViewById<LinearLayout>(R.id.llPendingFields)
        // Old rows and inputs are cleared first, so after a reload only fields still pending are
        // shown and read by saveDetails.
        fields.removeAllViews()
        inputs.clear()
        // pending maps a label to a field key, and take keeps its order. With three fields pending
        // and a count of 2, only the first two appear. Without the argument, the count is 1.
        for ((label, key) in pending.entries.take(requireArguments().getInt(ARG_ITEM_COUNT, 1))) {
            val row = layoutInflater.inflate(R.layout.item_profile_pending_field, fields, false)
            row.findViewById<TextView>(R.id.tvPendingFieldLabel).text = label
            val input = row.findViewById<EditText>(R.id.etPendingField)
            // The avatar gets a button instead of a text input and never enters inputs, so
            // saveDetails does not read it.
            if (key == "avatar") {
                input.visibility = View.GONE
                row.findViewById<Button>(R.id.btPendingPhoto).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // The activity starts the pick, not this fragment, so the result goes to
                        // the activity, which must pass it on here.
                        requireActivity().startActivityForResult(
                            Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
                    }
                }
            } else {
                if (key == "email") input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                inputs[key] = input
            }
            fields.addView(row)
        }
    }

    /** Sends the details typed in; each must be filled in, and an email must look like one. */
    private fun saveDetails() {
        // When only the photo is pending there are no inputs, and the save button does nothing.
        if (inputs.isEmpty()) return
        // Every input is checked before extras changes. The check stops at the first empty or
        // malformed one, so no partial set is sent.
        for ((key, input) in inputs) {
            val value = input.text.toString().trim()
            if (value.isEmpty()) {
                input.error = getString(R.string.profile_progress_required)
                return
            }
            if (key == "email" && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                input.error = getString(R.string.profile_progress_bad_email)
                return
            }
        }
        for ((key, input) in inputs) {
            val value = input.text.toString().trim()
            // A key not listed here is checked but never copied into extras.
            when (key) {
                "email" -> extras.email = value
                "address" -> extras.address = value
                "city" -> extras.city = value
                "state" -> extras.state = value
                "fathersName" -> extras.fathersName = value
            }
        }
        updateProfile()
    }

    private fun updateProfile() {
        // The name comes from the loaded profile, or from userName in Prefs when no profile has
        // loaded yet.
        profileProgressViewModel.updateProfile(ReqUpdateProfile(profile?.name ?: Prefs.getString("userName", ""), extras))
    }

    /** The photo picked for the profile: copied into the cache and uploaded, then saved as the avatar. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A different request code, a cancelled pick or a result without a Uri ends here.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return
        // A random name gives each pick its own cache file.
        val file = File(requireContext().cacheDir, UUID.randomUUID().toString() + ".jpg")
        // When the resolver gives no stream, nothing is uploaded.
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return
        // The part is sent under the form field "file" with the cached file's name.
        profileProgressViewModel.uploadFile(
            MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
    }
}
