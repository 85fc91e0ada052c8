/*
 * An activity that fills edit fields from a student profile passed in the launching intent under
 * "STUDENT", checks the edited values and sends them as an update request through an injected view
 * model. onCreate stores the profile before setupUI runs so the fields can be filled. It then
 * observes the view model's error and success streams. On success it shows the returned message,
 * or a default text, and closes the screen.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.Extras
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_edit_student_profile.*
import org.koin.android.ext.android.inject

class EditStudentProfileActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    // student object
    private var studentObj: RespUserProfileDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_student_profile)

        weAnalytics.track("Edit profile")

        tvAdminToolbarHeading.text = getString(R.string.edit_profile)
        // Calling the superclass directly skips the overridden onBackPressed, so no "back_pressed"
        // event is tracked for the toolbar button.
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // If the extra is missing, studentObj stays null: the fields stay empty and the update
        // request carries a null id.
        intent.getParcelableExtra<RespUserProfileDetail?>("STUDENT")?.let {
            studentObj = it
        }

        setupUI()

        // Errors are only shown; the screen stays open so the user can retry.
        batchViewModel.batchError().observe(this, {
            utils.showError(it)
        })

        batchViewModel.updateStudentProfileSuccess().observe(this, {
            // Null emissions are ignored; closing through the superclass skips the "back_pressed"
            // event.
            it?.let { resp ->
                weAnalytics.track("Profile Updated")
                utils.showMessage(resp.message ?: "Profile Updated Successfully")
                super.onBackPressed()
            }
        })
    }

    private fun setupUI() {
        // The roll number is never filled in here, so the user must type it before the
        // required-field check passes.
        studentObj?.let { student ->
            etStudentName.setText(student.name)
            etStudMno.setText(student.phone)

            etStudEmail.setText(student.extras?.email)
            etStudCity.setText(student.extras?.city)
            etStudState.setText(student.extras?.state)
            etStudAddress.setText(student.extras?.address)

            etParentName.setText(student.extras?.fathersName)
            etParentPhone.setText(student.extras?.parentPhone)
            etIntituteName.setText(student.extras?.instituteName)
            etStudSchool.setText(student.extras?.school)
        }

        tvUpdateDetail.setOnClickListener {
            callUpdateDetailsAPI()
        }
    }

    private fun callUpdateDetailsAPI() {
        val studName = etStudentName.text.toString()
        val studMno = etStudMno.text.toString()
        val studRollNum = etStudRollNum.text.toString()
        val studEmail = etStudEmail.text.toString()
        val studCity = etStudCity.text.toString()
        val studState = etStudState.text.toString()
        val studAddress = etStudAddress.text.toString()
        val parentName = etParentName.text.toString()
        val parentMno = etParentPhone.text.toString()
        val instituteName = etIntituteName.text.toString()
        val studSchoolName = etStudSchool.text.toString()

        // Each blank required field gets its own error before returning, e.g. blank name and roll
        // number mark both fields at once, and nothing is sent.
        if (studName.isBlank() || studMno.isBlank() || studRollNum.isBlank()) {
            if (studName.isBlank()) etStudentName.error = "Enter Student's Name"
            if (studMno.isBlank()) etStudMno.error = "Enter Student's Mobile Number"
            if (studRollNum.isBlank()) etStudRollNum.error = "Enter Student's Roll Number"
            return
        }
        val id = studentObj?.id
        val organization = Prefs.getString("my_organization", "")

        // These two values have no edit fields; they are copied from the received profile so the
        // update keeps them.
        val preparingFor = studentObj?.extras?.preparingFor
        val avatar = studentObj?.extras?.avatar

        // Arguments are positional, so their order must match the Extras constructor.
        val extras = Extras(studAddress, parentName, studCity, studSchoolName, preparingFor, studState, avatar, studEmail, parentMno, instituteName)
        val reqObj = ReqUpdateProfile(studMno, studName, studRollNum, extras, id, organization)

        batchViewModel.updateStudentProfile(reqObj)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tracked only for system back presses, after the activity has started finishing.
        weAnalytics.track("back_pressed")
    }
}
