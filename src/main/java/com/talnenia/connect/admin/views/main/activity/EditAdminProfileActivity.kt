/*
 * Shows an editable form for the institute's profile, loads its current data and sends changes
 * back through the injected view model. setupUI starts the fetch using the organization id stored
 * in preferences. The fetch observer fills the text fields and keeps the coordinates and social
 * media links in fields. The update button checks the six text fields and builds a request from
 * them plus those kept values. A successful update response shows its message and closes the
 * screen, while the loader observers switch between progress bars and content.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.main.ReqAdminProfileUpdate
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_edit_admin_profile.*
import org.koin.android.ext.android.inject

class EditAdminProfileActivity : AppCompatActivity() {

    private val mainViewModel : MainViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Filled only from the fetched profile and sent back as is, since no input on this screen
     * changes the links.
     */
    private val socialMedia = ReqAdminProfileUpdate.SocialMedia()

    /**
     * These stay empty strings until a fetched profile arrives, so an update sent before then
     * carries "" for both coordinates.
     */
    private var lat : String = ""
    private var lng : String = ""
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_admin_profile)
        setupUI()
        val myInstituteDetails = mainViewModel.myinstituteDetailsResponse()
        myInstituteDetails.observe(this , {
            // A null value is ignored, so the fields keep whatever they already show.
            if (it != null){
                ViewUtils.hide(pb)
                etName.setText(it.name)
                etPhone.setText(it.location?.phone)
                etEmail.setText(it.location?.email)
                etCity.setText(it.location?.city)
                etState.setText(it.location?.state)
                etAddress.setText(it.location?.address)
                // Missing location or coordinate falls back to "", keeping these non-null for the
                // request built later.
                lat = it.location?.lat ?: ""
                lng = it.location?.long ?: ""
                socialMedia.facebook = it.socialMedia?.facebook
                socialMedia.twitter = it.socialMedia?.twitter
                socialMedia.linkdin = it.socialMedia?.linkdin
                socialMedia.justdial = it.socialMedia?.justdial
                socialMedia.youtube = it.socialMedia?.youtube
                socialMedia.instagram = it.socialMedia?.instagram
                socialMedia.telegram = it.socialMedia?.telegram
            }
        })


        val profileLoader = mainViewModel.profileLoader()
        profileLoader.observe(this , {
            // While loading, the whole scroll view is hidden and only the progress bar shows.
            if (it) {
                ViewUtils.show(pb)
                ViewUtils.hide(svProfile)
            } else {
                ViewUtils.hide(pb)
                ViewUtils.show(svProfile)
            }
        })

        val profileError = mainViewModel.profileError()
        profileError.observe(this,{
            utils.showError(it)
        })

        val updateInfo = mainViewModel.adminProfileUpdateResponse()
        updateInfo.observe(this , {
            utils.showMessage(it.message ?: "")
           // Every update response closes the screen, and a missing message is shown as an empty
           // string.
           super.onBackPressed()
        })

        val updateLoader = mainViewModel.profileUpdateLoader()
        updateLoader.observe(this,{
            if (it){
                // The button is swapped for a progress bar, so it can't be tapped again while an
                // update is running.
                ViewUtils.hide(btnUpdateProfile)
                ViewUtils.show(pbUpdate)
            } else {
                ViewUtils.show(btnUpdateProfile)
                ViewUtils.hide(pbUpdate)
            }
        })
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.edit_institute_details)
        admin_toolbar.setOnClickListener {
            super.onBackPressed()

        }
        callFetchProfileDetailsAPI()

        btnUpdateProfile.setOnClickListener { callUpdateProfileAPI() }
    }

    private fun callFetchProfileDetailsAPI() {
        // An absent key yields "", and that value is still passed to the fetch. The same key
        // supplies the id in the update request.
        val myInstituteId = Prefs.getString("my_organization","")
        mainViewModel.getMyInstituteData(myInstituteId)
    }

    private fun callUpdateProfileAPI() {
        // Converts the field's Editable text to a String for the blank checks and the request.
        val name : String = String.format("%s" , etName.text)
        val phone : String = String.format("%s",etPhone.text)
        val email : String = String.format("%s",etEmail.text)
        val city : String = String.format("%s",etCity.text)
        val state : String = String.format("%s",etState.text)
        val address : String = String.format("%s",etAddress.text)

        // Whitespace counts as blank, so a field holding "  " fails this check.
        if(name.isNotBlank() && phone.isNotBlank() && email.isNotBlank() && city.isNotBlank() && state.isNotBlank() && address.isNotBlank()) {

            val location =
                ReqAdminProfileUpdate.Location(address, city, email, lat, lng, phone, state = state)
            val req = ReqAdminProfileUpdate(
                location,
                name,
                Prefs.getString("my_organization", ""),
                socialMedia
            )
            mainViewModel.updateProfileInfo(req)
        } else {
            // Each blank field gets its own error, so several fields can be flagged after one tap.
            if (name.isBlank()) etName.error = "Enter Institute Name"
            if (phone.isBlank()) etPhone.error = "Enter Phone Numberr"
            if (email.isBlank()) etEmail.error = "Enter Email"
            if (city.isBlank()) etCity.error = "Enter City"
            if (state.isBlank()) etState.error = "Enter State"
            if (address.isBlank()) etAddress.error = "Enter Address"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's cleanup runs after the framework's own teardown each time this activity
        // is destroyed.
        mainViewModel.disposeElements()
    }
}
