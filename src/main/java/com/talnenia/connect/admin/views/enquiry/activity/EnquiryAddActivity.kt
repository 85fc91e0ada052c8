/*
 * Collects a new enquiry from a form and submits it through the injected EnquiryViewModel.
 * onCreate requests the organization's courses, wires the two spinners and the submit button in
 * setupUI, and binds observers to the view model's error, course and store results. The spinner
 * callbacks write the chosen enquiry type and status into fields. callStoreEnquiryAPI reads those
 * fields when the button is tapped. Once a non-null store response arrives, the screen closes
 * itself.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.Detail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_enquiry_add.*
import org.koin.android.ext.android.inject

class EnquiryAddActivity : AppCompatActivity() {

    private val weAnalytics by inject<Analytics>()
    private val enquiryViewModel by inject<EnquiryViewModel>()
    private val utils by inject<Utils>()

    val courseList = ArrayList<CourseOfferedItem>()
    val courseNameList = ArrayList<String>()
    lateinit var courseAdapter: ArrayAdapter<String>
    var course = ""

    /**
     * The spinner shows these labels in this order, and the selected label itself is sent as
     * enquiry_type.
     */
    private val enquiryList = arrayListOf("Admission", "General", "Grievances", "Others")
    private lateinit var enquiryTypeAdapter: ArrayAdapter<String>
    private var enquiryType = ""

    /**
     * Only the selected position is kept, so this order fixes the number sent: Open is 0, Resolved
     * is 1 and Unresolved is 2.
     */
    private val statusList = arrayListOf("Open", "Resolved", "Unresolved")
    private lateinit var statusAdapter: ArrayAdapter<String>
    private var status = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_add)

        weAnalytics.track("Add Enquiry")

        // The course request starts before its observer is attached; the lifecycle-bound observe
        // below still delivers the latest value once the activity is active.
        callLinkedCoursesAPI()
        setupUI()

        // Each error emitted by the view model is passed to Utils for display, but only while this
        // activity's lifecycle is active.
        enquiryViewModel.enquiryError().observe(this, Observer {
            utils.showError(it)
        })

        enquiryViewModel.fetchOrgCoursesResponse()
            .observe(this,
                FetchOrgCoursesObserver(
                    this
                )
            )

        enquiryViewModel.storeEnquiryResponse()
            .observe(this, Observer { response ->
                response?.apply {
                    weAnalytics.track("Enquiry added")
                    utils.showMessage("Enquiry added successfully")
                    // Calling super skips this class's onBackPressed override, so no back_pressed
                    // event is tracked when the screen closes after saving.
                    super.onBackPressed()
                }
            })
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            this.getString(R.string.add_enquiry)
        admin_toolbar.setOnClickListener {
            // This also goes through super, so tapping the toolbar closes the screen without
            // tracking back_pressed.
            super.onBackPressed()
        }

        enquiryTypeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, enquiryList)
        enquiryTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spEnquiryType.adapter = enquiryTypeAdapter
        // Android spinners report their initial selection after layout, so enquiryType becomes
        // Admission even if the user never opens the list.
        spEnquiryType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                enquiryType = enquiryList[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        statusAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, statusList)
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spEnquiryStatus.adapter = statusAdapter
        spEnquiryStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The index is stored as is, so choosing Resolved at position 1 sends
                // enquiry_status 1.
                status = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        btnAddEnquiry.setOnClickListener {
            callStoreEnquiryAPI()
        }
    }

    private fun callLinkedCoursesAPI() {
        // The organization id saved in preferences under my_organization scopes the course lookup,
        // and the same key is read again when storing.
        enquiryViewModel.fetchOrgCourses(ReqFetchOrgCourses(
            Prefs.getString("my_organization", "")
        ))
    }

    private fun callStoreEnquiryAPI() {
        val studentName = etStudentName.text.toString()
        val studentPhone = etStudentPhone.text.toString()
        val studentEmail = etStudentEmail.text.toString()
        val city = etCity.text.toString()
        val state = etState.text.toString()
        val parentName = etParentName.text.toString()
        val parentPhone = etParentPhone.text.toString()
        val studentClass = etClass.text.toString()
        val previousEducationInstitute = etInstitute.text.toString()
        val enquiryDetails = etEnquiryDetails.text.toString()
        val comments = etComments.text.toString()

        // All eleven fields must be non-blank before anything is sent; a field holding only spaces
        // counts as blank, so a name of three spaces still fails.
        if (studentName.isNotBlank() && studentPhone.isNotBlank() && studentEmail.isNotBlank()
            && city.isNotBlank() && state.isNotBlank() && parentName.isNotBlank()
            && parentPhone.isNotBlank() && studentClass.isNotBlank()
            && previousEducationInstitute.isNotBlank() && enquiryDetails.isNotBlank()
            && comments.isNotBlank()) {
            val detail = Detail(
                current_education = parentName,
                phone = studentPhone,
                address = city,
                city = "",
                name = studentName,
                course_interested =  course,
                intake = previousEducationInstitute,
                state = state,
                current_standard = studentClass,
                email = studentEmail,
                parent_phone = parentPhone
            )
            val storeEnquiry = ReqStoreEnquiry(
                enquiry_type = enquiryType,
                comment = comments,
                details = detail,
                enquiry_details = enquiryDetails,
                organization_uid = Prefs.getString("my_organization", ""),
                enquiry_status = status
            )

            // The result comes back through storeEnquiryResponse, which onCreate observes.
            enquiryViewModel.storeEnquiry(storeEnquiry)
        } else {
            // Each blank field is flagged separately, so a form missing both phone numbers shows
            // two errors at once and nothing is sent.
            if (studentName.isBlank()) {
                etStudentName.error = "Enter Name"
            }
            if (studentPhone.isBlank()) {
                etStudentPhone.error = "Enter Phone Number"
            }
            if (studentEmail.isBlank()) {
                etStudentEmail.error = "Enter Email"
            }
            if (city.isBlank()) {
                etCity.error = "Enter City"
            }
            if (state.isBlank()) {
                etState.error = "Enter State"
            }
            if (parentName.isBlank()) {
                etParentName.error = "Enter Parent's Name"
            }
            if (parentPhone.isBlank()) {
                etParentPhone.error = "Enter Parent's Phone Number"
            }
            if (studentClass.isBlank()) {
                etClass.error = "Enter Class"
            }
            if (previousEducationInstitute.isBlank()) {
                etInstitute.error = "Enter Institute"
            }
            if (enquiryDetails.isBlank()) {
                etEnquiryDetails.error = "Enter Your Enquiry"
            }
            if (comments.isBlank()) {
                etComments.error = "Enter some comments"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is told to dispose its elements each time this activity is destroyed,
        // including when a configuration change recreates it.
        enquiryViewModel.disposeElements()
    }

    override fun onBackPressed() {
        // Tracking runs after super, so it happens once the back action has already been handed to
        // the base class.
        super.onBackPressed()
        weAnalytics.track("back_pressed")
    }
}
