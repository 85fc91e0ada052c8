/*
 * Shows one enquiry passed in through the launching intent's "enquiry" extra, fills a fixed set of
 * text views from it, and lets the admin delete it from the toolbar. onCreate reads the extra
 * before setupUI binds the views, then subscribes to the view model's error and delete-result
 * streams. A delete tap sends a request through the view model, and the result observer shows a
 * message and closes the screen. Analytics events are tracked on viewing, deleting and back
 * navigation.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.abc.connect.R as TalneniaR
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class EnquiryDetailsActivity : AppCompatActivity() {

    /**
     * Stays null when the extra is missing; every view then gets null text and a delete sends a
     * single null id.
     */
    private var enquiry: RespFetchEnquiry? = null

    private val weAnalytics: Analytics by inject()
    private val enquiryViewModel: EnquiryViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_details)

        weAnalytics.track("View enquiry")
        val enq = intent.getParcelableExtra<RespFetchEnquiry>("enquiry")
        if (enq != null) {
            enquiry = enq
        }

        // Must run after the extra is read, because setupUI reads the field once and never
        // refreshes the views later.
        setupUI()

        // Both observers are tied to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        enquiryViewModel.enquiryError().observe(this, { error -> utils.showError(error) })
        // The response value is not read; any emission is treated as a successful delete.
        enquiryViewModel.deleteEnquiryResponse().observe(this, { response ->
            weAnalytics.track("Delete enquiry")
            utils.showMessage("Enquiry deleted successfully")
            // Skips this class's onBackPressed, so no "back_pressed" event is tracked
            super.onBackPressed()
        })
    }

    private fun setupUI() {
        val toolbar: View = findViewById(TalneniaR.id.admin_toolbar)
        val tvScreenTitle = toolbar.findViewById<TextView>(TalneniaR.id.tvAdminToolbarHeading)
        tvScreenTitle.text = getString(R.string.enquiry_details)

        // A tap anywhere on the toolbar calls the base onBackPressed, bypassing this class's
        // override and its "back_pressed" event.
        findViewById<View>(TalneniaR.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        val ivDelete = findViewById<View>(TalneniaR.id.admin_toolbar).findViewById<ImageView>(TalneniaR.id.imgDelete)
        ivDelete.setOnClickListener { callDeleteEnquiryAPI() }

        val tvName = findViewById<TextView>(TalneniaR.id.tvStudentName)
        // Each chain yields null if enquiry or details is null, and a TextView shows null as empty
        // text.
        tvName.text = enquiry?.details?.name

        val tvPhone = findViewById<TextView>(TalneniaR.id.tvStudentPhone)
        tvPhone.text = enquiry?.details?.phone

        val tvEmail = findViewById<TextView>(TalneniaR.id.tvStudentEmail)
        tvEmail.text = enquiry?.details?.email

        val tvCity = findViewById<TextView>(TalneniaR.id.tvCity)
        tvCity.text = enquiry?.details?.city

        val tvState = findViewById<TextView>(TalneniaR.id.tvState)
        tvState.text = enquiry?.details?.state

        val tvParentName = findViewById<TextView>(TalneniaR.id.tvParentsName)
        tvParentName.text = enquiry?.details?.parentName

        val tvParentPhone = findViewById<TextView>(TalneniaR.id.tvParentPhone)
        tvParentPhone.text = enquiry?.details?.parentPhone

        val tvClass = findViewById<TextView>(TalneniaR.id.tvClass)
        tvClass.text = enquiry?.details?.class_2

        val tvInstitute = findViewById<TextView>(TalneniaR.id.tvInstitute)
        tvInstitute.text = enquiry?.details?.institute

        val tvCourse = findViewById<TextView>(TalneniaR.id.tvCourse)
        // Only the course's name is shown, not the course object itself.
        tvCourse.text = enquiry?.details?.course?.name

        val tvEnquiry = findViewById<TextView>(TalneniaR.id.tvEnquiry)
        tvEnquiry.text = enquiry?.enquiry

        val tvPersonalComment = findViewById<TextView>(TalneniaR.id.tvPersonalComments)
        tvPersonalComment.text = enquiry?.comments

        val tvEnquiryType = findViewById<TextView>(TalneniaR.id.tvEnquiryType)
        tvEnquiryType.text = enquiry?.enquiryType
    }

    private fun callDeleteEnquiryAPI() {
        // Wraps the one id in a one-element list; with no enquiry the list holds a null rather
        // than being empty.
        val reqDeleteEnquiry = ReqDeleteEnquiry(listOf(enquiry?._id))
        enquiryViewModel.deleteEnquiry(reqDeleteEnquiry)
    }

    override fun onDestroy() {
        super.onDestroy()
        enquiryViewModel.disposeElements()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tracked after the base call, and only for back presses that reach this override, not
        // toolbar taps or deletes.
        weAnalytics.track("back_pressed")
    }
}
