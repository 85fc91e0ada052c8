/*
 * Edits an existing lead. The form is filled from the lead passed in the intent, the
 * organisation's linked courses are loaded, and the user picks courses in a multi-select dialog
 * before an update request is sent. Selected courses are kept as positions into
 * courseOfferedListV2. The dialog, showTagsV2 and callUpdateLeadAPI all depend on those positions
 * staying in step. The static removeCourseInterface is set in setupUI as a hook for removing a
 * course. onDestroy resets it only if it still holds this activity's instance. A successful update
 * returns the updated lead as the result and finishes the screen.
 */
package com.talnenia.connect.admin.views.leads.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2.Batche.CourseOfferedV2
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapterV2
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.leads.viewmodel.LeadsViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class LeadUpdateActivity : AppCompatActivity() {

    companion object {
        /**
         * Static, so it outlives any single activity; reading it before any setupUI has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var removeCourseInterface: RemoveCourseInterface
        /**
         * Installed by onDestroy; both methods have empty bodies, so calls after this activity is
         * gone do nothing.
         */
        private val noOpRemoveCourseInterface = object : RemoveCourseInterface {
            override fun onRemove(courseOfferedItem: CourseOfferedItem) {}
            override fun onRemoveV2(courseV2: CourseOfferedV2) {}
        }
    }

    private lateinit var courseTagAdapterV2: CourseTagAdapterV2
    /**
     * Holds the instance this activity installed, so onDestroy can tell whether another activity
     * has replaced it since.
     */
    private var ownRemoveCourseInterface: RemoveCourseInterface? = null
    private val weAnalytics: Analytics by inject()
    private val utils: Utils by inject()
    private val leadsViewModel: LeadsViewModel by inject()
    private val batchViewModel: BatchViewModel by inject()
    /**
     * Starts as an empty object and is replaced only when the intent carries a "lead" extra.
     */
    private var lead: RespFetchLeads? = RespFetchLeads()
    /**
     * Order matters: callUpdateLeadAPI maps leadTypes[0], [1] and [2] to the stored keys.
     */
    private val leadTypes = arrayOf("Potential Lead", "Claimed Lead", "Lost Lead")
    private val TAG = "LeadUpdateActivityTAG"
    /**
     * Passed to setResult as the result code.
     */
    private val REQUEST_CODE_UPDATE = 1001
    private val courseList = ArrayList<CourseOfferedItem>()

    /**
     * Courses in the order the server returned them; a course's index here is the ID the dialog
     * shows and the value kept in selectedCourseIDsV2.
     */
    private val courseOfferedListV2 = ArrayList<RespBatchesInOrganisationV2.Batche.CourseOfferedV2>()
    private val selectedCourseOfferedListV2 =
        ArrayList<RespBatchesInOrganisationV2.Batche.CourseOfferedV2>()
    /**
     * Positions into courseOfferedListV2, not server _id values; picking the third course stores
     * 2.
     */
    private val selectedCourseIDsV2 = ArrayList<Int>()
    private val selectedCourseNamesV2 = ArrayList<String>()
    /**
     * Courses currently shown as tags, rebuilt from selectedCourseIDsV2 by showTagsV2.
     */
    private val finalCourseListV2 = ArrayList<RespBatchesInOrganisationV2.Batche.CourseOfferedV2>()
    /**
     * Analytics properties: lead_type is set in callUpdateLeadAPI before the request, the other
     * keys on the response, then all are tracked together.
     */
    val leadMap = mutableMapOf<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_update)
        weAnalytics.screenNavigated("Update Lead")

        intent.getParcelableExtra<RespFetchLeads>("lead")?.let {
            lead = it
        }

        // The request is sent before the views are set up; the course list fills only when the
        // observer below fires, so until then the dialog has nothing to show.
        callLinkedCoursesAPI()
        setupUI()

        leadsViewModel.getLeadsError().observe(this) { message ->
            utils.showError(message)
        }

        // Runs for each update response; missing fields fall back to "" or an empty list, so no
        // key holds null.
        leadsViewModel.updateLeadResponse().observe(this) { respUpdateLead ->
            leadMap["name"] = respUpdateLead.updatedLead?.name ?: ""
            leadMap["phone"] = respUpdateLead.updatedLead?.contact ?: ""
            leadMap["query"] = respUpdateLead.updatedLead?.description ?: ""
            leadMap["courses"] = respUpdateLead.updatedLead?.course ?: emptyList<String>()
            weAnalytics.track("Edit Lead", leadMap)
            utils.showMessage("Lead updated")
            val intent = Intent()
            intent.putExtra("updated_lead", respUpdateLead.updatedLead)
            setResult(REQUEST_CODE_UPDATE, intent)
            finish()
        }

        // courseOffered is read with !!, so a null list throws; an empty list leaves both course
        // lists as they were.
        batchViewModel.getLinkedCoursesInOrganisation().observe(this) { respFetchOrgCourses ->
            if(respFetchOrgCourses.courseOffered!!.isNotEmpty()) {
                courseList.clear()
                for (c in respFetchOrgCourses.courseOffered) {
                    if (c != null) {
                        courseList.add(c)
                        // Each non-null course is copied by _id and name, so its index lines up
                        // with the dialog position built from this list.
                        val courseV2 = CourseOfferedV2(c._id, c.name)
                        courseOfferedListV2.add(courseV2)
                    }
                }
            }
        }

        batchViewModel.batchError().observe(this) { error ->
            utils.showError(error)
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar)
            .findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.update_lead)
        // Tapping anywhere on the toolbar acts as back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<TextInputEditText>(R.id.etName).setText(lead?.name)
        findViewById<TextInputEditText>(R.id.etPhone).setText(lead?.contact)
        findViewById<TextInputEditText>(R.id.etQuery).setText(lead?.description)
        val adapter = ArrayAdapter(this, R.layout.dropdown_menu_popup_item, leadTypes)
        findViewById<AutoCompleteTextView>(R.id.actvType).setAdapter(adapter)
        // Map the stored lead type key to its display label
        findViewById<AutoCompleteTextView>(R.id.actvType).setText(
            when (lead?.leadType) {
                "PotentialLead" -> "Potential Lead"
                "ClaimedLead" -> "Claimed Lead"
                "LostLead" -> "Lost Lead"
                else -> ""
            }, false
        )

        findViewById<ConstraintLayout>(R.id.clSelectCourse).setOnClickListener {
            showMultiSelectDialogV2()
        }

        findViewById<MaterialButton>(R.id.btnUpdateLead).setOnClickListener {
            callUpdateLeadAPI()
        }

        // onRemoveV2 undoes one course's selection in three places: the tag list, the position
        // list and the name list.
        removeCourseInterface = object : RemoveCourseInterface {
            override fun onRemoveV2(courseV2: CourseOfferedV2) {
                // Drops every tag with the same _id.
                finalCourseListV2.removeAll { it._id == courseV2._id }
                // Searches by _id; if several entries match, the last index wins, and -1 stays
                // when none match.
                var i = -1
                for(cv2 in courseOfferedListV2){
                    if(cv2._id==courseV2._id){
                        i = courseOfferedListV2.indexOf(cv2)
                    }
                }
                // i is a value, so remove(i) removes that element rather than the entry at index
                // i. With [0, 2] selected, removing the course at position 2 leaves [0].
                if(selectedCourseIDsV2.contains(i)){
                    selectedCourseIDsV2.remove(i)
                }
                selectedCourseNamesV2.remove(courseV2.name)
                courseTagAdapterV2 = CourseTagAdapterV2(finalCourseListV2, this@LeadUpdateActivity, 2)
                courseTagAdapterV2.notifyDataSetChanged()
            }

            override fun onRemove(courseOfferedItem: CourseOfferedItem) {
            }

        }.also { ownRemoveCourseInterface = it }
    }

    private fun showMultiSelectDialogV2() {
        // Built anew each time, so preselection reflects the current selectedCourseIDsV2; at least
        // one course must be picked.
        MultiSelectDialog()
            .title("Select Courses")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .preSelectIDsList(selectedCourseIDsV2)
            .multiSelectList(getMultiSelectModelListV2(courseOfferedListV2))
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: java.util.ArrayList<Int>?,
                    selectedNames: java.util.ArrayList<String?>?,
                    dataString: String?
                ) {
                    // Names and IDs are both rebuilt from this submission. Positions also leave
                    // selectedCourseIDsV2 through onRemoveV2.
                    if (selectedIds != null) {
                        selectedCourseNamesV2.clear()
                        selectedCourseIDsV2.clear()
                        for (i in 0 until selectedIds.size) {
                            // Names are checked before adding so repeats are skipped; the safe
                            // call keeps the contains check from reading a null list.
                            if (!selectedCourseNamesV2.contains(selectedNames?.get(i)) && selectedNames != null) {
                                selectedNames[i]?.let { selectedCourseNamesV2.add(it) }
                            }
                            if (!selectedCourseIDsV2.contains(selectedIds[i])) {
                                selectedCourseIDsV2.add(selectedIds[i])
                            }
                        }
                        // Tags are rebuilt only when the dialog returns IDs; a null list keeps the
                        // previous selection.
                        showTagsV2()
                    }
                }

                override fun onCancel() {

                }
            })
            .show(supportFragmentManager, TAG)
    }

    private fun showTagsV2() {
        finalCourseListV2.clear()
        // An empty name list shows the hint even if positions remain.
        if (selectedCourseNamesV2.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.GONE
        } else {
            // Positions come from a dialog built on courseOfferedListV2, so they index it
            // directly.
            for(i in selectedCourseIDsV2){
                finalCourseListV2.add(courseOfferedListV2[i])
            }
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.VISIBLE

            // A new layout manager and adapter are attached on every call, replacing the previous
            // ones.
            val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvCourseTags).layoutManager = flexboxLayoutManager
            findViewById<RecyclerView>(R.id.rvCourseTags).adapter =
                CourseTagAdapterV2(finalCourseListV2, this, 2)
        }
    }

    /**
     * Model ID i equals list index i, the link all the selection logic relies on: [A, B] becomes
     * (0, A) and (1, B).
     */
    private fun getMultiSelectModelListV2(courseList: ArrayList<CourseOfferedV2>): ArrayList<MultiSelectModel> {
        val list = arrayListOf<MultiSelectModel>()
        for (i in 0 until courseList.size) {
            list.add(
                MultiSelectModel(
                    i,
                    courseList[i].name
                )
            )
        }
        return list
    }

    /**
     * The organisation comes from the "my_organization" pref, defaulting to "".
     */
    private fun callLinkedCoursesAPI() {
        val course = ReqFetchOrgCourses(
            Prefs.getString(
                "my_organization", ""
            )
        )
        batchViewModel.fetchLinkedCoursesInOrg(course)
    }

    private fun callUpdateLeadAPI() {
        val name = findViewById<TextInputEditText>(R.id.etName).text.toString()
        val contact = findViewById<TextInputEditText>(R.id.etPhone).text.toString()
        val description = findViewById<TextInputEditText>(R.id.etQuery).text.toString()
        val type = findViewById<AutoCompleteTextView>(R.id.actvType).text.toString()
        // Each blank check runs on its own, so every empty required field shows its error at once;
        // description is optional.
        if (name.isBlank() || contact.isBlank() || type.isBlank()) {
            if (name.isBlank()) {
                findViewById<TextInputEditText>(R.id.etName).error = "Enter Name"
            }
            if (contact.isBlank()) {
                findViewById<TextInputEditText>(R.id.etPhone).error = "Enter Contact Number"
            }
            if (type.isBlank()) {
                findViewById<AutoCompleteTextView>(R.id.actvType).error = "Select Lead Type"
            }
        } else {
            // Positions are turned into server IDs; a course with a null _id is sent as "".
            val courseIds = arrayListOf<String>()
            for (i in selectedCourseIDsV2) {
                courseIds.add(
                    courseOfferedListV2[i]._id ?: ""
                )
            }
            if (courseIds.isNotEmpty()) {
                val req = ReqUpdateLead(
                    leadType = when (type) {
                        leadTypes[0] -> "PotentialLead"
                        leadTypes[1] -> "ClaimedLead"
                        leadTypes[2] -> "LostLead"
                        else -> "PotentialLead"
                    },
                    leadId = lead?._id,
                    description = description,
                    courseList = courseIds,
                    contact = contact,
                    name = name,
                    organization = Prefs.getString(
                        "my_organization",
                        ""
                    )
                )
                // Converts the server key to a short lowercase value for analytics, e.g.
                // ClaimedLead becomes "claimed".
                leadMap["lead_type"] = when(req.leadType){
                    "PotentialLead" -> "potential"
                    "ClaimedLead" -> "claimed"
                    "LostLead" -> "lost"
                    else -> "potential"
                }
                // The result arrives through the updateLeadResponse observer set up in onCreate.
                leadsViewModel.updateLead(req)
            } else {
                utils.showError("Select at least 1 course")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both view models are told to dispose of their elements when the screen is destroyed.
        leadsViewModel.disposeElements()
        batchViewModel.disposeElements()
        // Reference equality means the slot is reset only if no later activity has installed its
        // own handler.
        if (removeCourseInterface === ownRemoveCourseInterface) {
            removeCourseInterface = noOpRemoveCourseInterface
        }
    }

    /**
     * onRemove has an empty body in this activity; only onRemoveV2 changes the selection.
     */
    interface RemoveCourseInterface {
        fun onRemove(courseOfferedItem: CourseOfferedItem)
        fun onRemoveV2(courseV2: CourseOfferedV2)
    }
}
