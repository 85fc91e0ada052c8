/*
 * Runs the screen that creates a new batch or edits an existing one, picked by the "mode" intent
 * extra ("add" or "edit"). Add mode works on courseList and the V1 selection lists. Edit mode
 * fills the form from the "current_batch" extra and works on courseOfferedListV2 and the V2 lists,
 * preselecting the batch's current courses. In both modes the organisation's linked courses load
 * first, and the multi-select dialog returns positions in that list, so every selection list holds
 * indices into the loaded course list. Submitting sends the request through BatchViewModel. Add
 * mode then opens BatchManageActivity, while edit mode returns the updated batch as the activity
 * result.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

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
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2.Batche.CourseOfferedV2
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapter
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapterV2
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class BatchCreateActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val utils: Utils by inject()
    private val batchViewModel: BatchViewModel by inject()
    /**
     * Set only in edit mode, from the "current_batch" extra; the update request and the returned
     * batch take its id, code, deletedAt and users from here.
     */
    private var currentBatch: RespBatchesInOrganisation.Batche? = null

    private val TAG = "BatchCreateActivityTAG"
    /**
     * Org courses in server order, used by add mode; selectedCourseIDs stores positions in this
     * list, so its order must not change while a selection exists.
     */
    private val courseList: ArrayList<CourseOfferedItem> = arrayListOf()
    /**
     * Names and IDs of the add-mode selection; the IDs are list positions, not course ids, and
     * showTags treats an empty name list as "nothing selected".
     */
    private val selectedCourseNames: ArrayList<String> = arrayListOf()
    private val selectedCourseIDs: ArrayList<Int> = arrayListOf()
    /**
     * Rebuilt by showTags from selectedCourseIDs on every change; it is the list handed to the tag
     * adapter.
     */
    private val finalCourseList: ArrayList<CourseOfferedItem> = arrayListOf()
    private lateinit var courseTagAdapter: CourseTagAdapter

    /**
     * Edit-mode copy of every loaded course, filled in the same order as courseList, so a position
     * means the same course in both lists.
     */
    private val courseOfferedListV2 : ArrayList<CourseOfferedV2> = arrayListOf()
    /**
     * Courses currently attached to the batch being edited, as returned by the V2 batches call;
     * only used to work out the preselected positions.
     */
    private val selectedCourseOfferedListV2 : ArrayList<CourseOfferedV2> = arrayListOf()

    /**
     * Positions in courseOfferedListV2 for the edit-mode selection; callUpdateBatchAPI maps them
     * back to course ids.
     */
    private val selectedCourseIDsV2: ArrayList<Int> = arrayListOf()
    private val selectedCourseNamesV2: ArrayList<String> = arrayListOf()
    private val finalCourseListV2: ArrayList<CourseOfferedV2> = arrayListOf()
    private lateinit var courseTagAdapterV2: CourseTagAdapterV2

    /**
     * Stays empty if the extra is missing; setupUI then matches neither branch and only wires the
     * privacy switch and the removal callback.
     */
    private var mode: String = ""
    /**
     * The callback this instance published, kept so onDestroy can tell whether the shared one
     * still belongs to this instance.
     */
    private var ownRemoveCourseInterface: RemoveCourseInterface? = null

    companion object {
        /**
         * Shared across instances and assigned in setupUI; reading it before any screen has run
         * setupUI throws, because it is lateinit.
         */
        lateinit var removeCourseInterface: RemoveCourseInterface

        /**
         * Put back in place on destroy so the shared callback no longer touches a finished
         * screen's lists.
         */
        private val noOpRemoveCourseInterface = object : RemoveCourseInterface {
            override fun onRemove(courseOfferedItem: CourseOfferedItem) {}
            override fun onRemoveV2(courseV2: CourseOfferedV2) {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_create)
        intent.getStringExtra("mode")?.let {
            mode = it
        }
        // Starts with an empty list; showTags builds a fresh adapter each time, so this field is
        // not the adapter shown in the list.
        courseTagAdapter = CourseTagAdapter(arrayListOf(), this)

        // In edit mode getPreSelectedIDsList matches against courseOfferedListV2, which only this
        // call's response fills, so the batch's own courses are fetched once it has arrived.
        callLinkedCoursesAPI()
        setupUI()
    }

    private fun setupUI() {
        // Each mode wires the submit button and the course picker to its own set of lists (V1 for
        // add, V2 for edit); the two sets are never mixed.
        when (mode) {
            "add" -> {
                weAnalytics.screenNavigated("Create New Class")
                findViewById<View>(R.id.admin_toolbar).apply {
                    findViewById<TextView>(R.id.tvAdminToolbarHeading).also { tvHeading ->
                        tvHeading.text = getString(R.string.create_batch)
                    }
                }
                findViewById<MaterialButton>(R.id.btnCreateBatch).setOnClickListener {
                    callRegisterBatchAPI()
                }
                findViewById<ConstraintLayout>(R.id.clSelectCourse).setOnClickListener {
                    showMultiSelectDialog()
                }
                // In add mode tapping the toolbar just goes back, with no result set for the
                // caller.
                findViewById<View>(R.id.admin_toolbar).setOnClickListener {
                    super.onBackPressed()
                }
            }
            "edit" -> {
                weAnalytics.screenNavigated("Create New Class")
                // Edit mode needs this extra: the isPublic!! and instantApprove!! reads below
                // throw if it is missing or those fields are null.
                intent.getParcelableExtra<RespBatchesInOrganisation.Batche>("current_batch")?.let {bt ->
                    currentBatch = bt
                }
                findViewById<View>(R.id.admin_toolbar).apply {
                    findViewById<TextView>(R.id.tvAdminToolbarHeading).also { tvHeading ->
                        tvHeading.text = getString(R.string.edit_batch)
                    }
                }
                findViewById<TextInputEditText>(R.id.etBatchName).apply {
                    setText(currentBatch?.name)
                }
                // The switch means "private", so it is the inverse of isPublic. The UI is set here
                // by hand because the change listener is attached further down, and setting
                // isChecked before that does not fire it.
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).apply {
                    isChecked = !currentBatch?.isPublic!!
                    if(!currentBatch?.isPublic!!) {
                        this@BatchCreateActivity.findViewById<MaterialCheckBox>(R.id.cbInstantApprove).apply {
                            isEnabled = false
                            isChecked = false
                            setTextColor(resources.getColor(R.color.admin_checkbox_deselected_color))
                        }
                        this@BatchCreateActivity.findViewById<TextView>(R.id.tvVisibilityMessage).apply {
                            text = getString(R.string.your_batch_is_currently_only_visible_to_you)
                        }
                        text = getString(R.string.private_batch)
                    } else {
                        this@BatchCreateActivity.findViewById<MaterialCheckBox>(R.id.cbInstantApprove).apply {
                            setTextColor(resources.getColor(R.color.mainblue))
                            isEnabled = true
                        }
                        this@BatchCreateActivity.findViewById<TextView>(R.id.tvVisibilityMessage).apply {
                            text = getString(R.string.your_batch_is_visible_to_everyone)
                        }
                        text = getString(R.string.public_batch)
                    }
                }
                // Runs after the switch block, so a private batch whose stored instantApprove is
                // true ends up with the checkbox checked but disabled.
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked = currentBatch?.instantApprove!!
                findViewById<MaterialButton>(R.id.btnCreateBatch).apply {
                    text = getString(R.string.edit_batch)
                }
                findViewById<MaterialButton>(R.id.btnCreateBatch).setOnClickListener {
                    callUpdateBatchAPI()
                }
                // Edit mode reports RESULT_CANCELED so the caller can tell a back press from a
                // saved update.
                findViewById<View>(R.id.admin_toolbar).setOnClickListener {
                    val returnIntent = Intent()
                    setResult(RESULT_CANCELED, returnIntent)
                    finish()
                }
                findViewById<ConstraintLayout>(R.id.clSelectCourse).setOnClickListener {
                    showMultiSelectDialogV2()
                }

            }
        }
        // Keeps the rule that a private batch has no instant approval: turning private on unchecks
        // and disables the checkbox, so submits send instantApprove false. Turning it off only
        // re-enables the checkbox and leaves it unchecked.
        findViewById<SwitchMaterial>(R.id.switchPrivateBatch).setOnCheckedChangeListener { _, checked ->
           if(checked) {
               findViewById<MaterialCheckBox>(R.id.cbInstantApprove).apply {
                   isEnabled = false
                   isChecked = false
                   setTextColor(resources.getColor(R.color.admin_checkbox_deselected_color))
               }
               findViewById<TextView>(R.id.tvVisibilityMessage).apply {
                   text = getString(R.string.your_batch_is_currently_only_visible_to_you)
               }
               findViewById<SwitchMaterial>(R.id.switchPrivateBatch).apply {
                   text = getString(R.string.private_batch)
               }
           } else {
               findViewById<MaterialCheckBox>(R.id.cbInstantApprove).apply {
                   setTextColor(resources.getColor(R.color.mainblue))
                   isEnabled = true
               }
               findViewById<TextView>(R.id.tvVisibilityMessage).apply {
                   text = getString(R.string.your_batch_is_visible_to_everyone)
               }
               findViewById<SwitchMaterial>(R.id.switchPrivateBatch).apply {
                   text = getString(R.string.public_batch)
               }
           }
        }
        // Removal works by course id. Example: with ids [a, b, c] loaded, removing b finds
        // position 1, drops 1 from the selected positions and drops b's name, and the tags are
        // then rebuilt without it.
        removeCourseInterface = object : RemoveCourseInterface {
            override fun onRemove(courseOfferedItem: CourseOfferedItem) {
                // finalCourseList is emptied and rebuilt by showTags anyway; the removal from
                // selectedCourseIDs is what makes the course stay gone.
                finalCourseList.removeAll { it.get_id() == courseOfferedItem.get_id() }
                var indexToRemove = -1
                courseList.forEach {
                    if ((it.get_id() == courseOfferedItem.get_id())
                    ) {
                        indexToRemove = courseList.indexOf(it)
                    }
                }
                // remove on a list of Int with an Int argument removes that value, not the element
                // at that index, which matches the contains check above it.
                if (selectedCourseIDs.contains(indexToRemove)) {
                    selectedCourseIDs.remove(indexToRemove)
                }

                selectedCourseNames.remove(courseOfferedItem.getName())
                showTags()
            }

            // Same steps as onRemove, applied to the edit-mode lists, so the next update request
            // leaves the removed course out.
            override fun onRemoveV2(courseV2: CourseOfferedV2) {
                finalCourseListV2.removeAll { it.get_id() == courseV2.get_id() }
                var indexToRemove = -1
                courseOfferedListV2.forEach {
                    if ((it.get_id() == courseV2.get_id())
                    ) {
                        indexToRemove = courseOfferedListV2.indexOf(it)
                    }
                }
                if (selectedCourseIDsV2.contains(indexToRemove)) {
                    selectedCourseIDsV2.remove(indexToRemove)
                }

                selectedCourseNamesV2.remove(courseV2.getName())
                showTagsV2()
            }
        }
        // Remembered after publishing so onDestroy can compare identities and clear only its own
        // callback.
        ownRemoveCourseInterface = removeCourseInterface
    }

    private fun showMultiSelectDialog() {
        // Item ids are positions in courseList, so the dialog returns positions rather than course
        // ids.
        val multiSelectModelList = getMultiSelectModelList(courseList)
        val multiSelectDialog = MultiSelectDialog()
            .title("Select Courses") //setting title for dialog
            .titleSize(20F)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // The add-mode dialog sets no preselection and merges rather than replaces:
                    // new positions and names are appended, skipping duplicates. Unticking in the
                    // dialog therefore removes nothing; removal happens only through the tag
                    // callback.
                    if (selectedIds != null) {
                        for (i in 0 until selectedIds.size) {
                            if (selectedCourseNames.contains(selectedNames?.get(i)).not()) {
                                selectedNames?.get(i)?.let {
                                    selectedCourseNames.add(
                                        it
                                    )
                                }
                            }
                            if (selectedCourseIDs.contains(selectedIds[i]).not()) {
                                selectedCourseIDs.add(selectedIds[i])
                            }
                        }
                        showTags()
                    }
                }

                override fun onCancel() {}
            })

        multiSelectDialog.show(supportFragmentManager, TAG)
    }

    /**
     * Id = index. Example: [Math, Physics] gives (0, Math) and (1, Physics), and picking Physics
     * returns selectedIds [1].
     */
    private fun getMultiSelectModelList(courseList: java.util.ArrayList<CourseOfferedItem>): java.util.ArrayList<MultiSelectModel> {
        val multiSelectList: java.util.ArrayList<MultiSelectModel> = arrayListOf()
        for (i in 0 until courseList.size) {
            multiSelectList.add(i, MultiSelectModel(i, courseList[i].getName()))
        }
        return multiSelectList
    }

    private fun showTags() {
        // Cleared first so repeated calls never stack duplicates; the tags follow
        // selectedCourseIDs order.
        finalCourseList.clear()
        if (selectedCourseNames.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.GONE

        } else {
            selectedCourseIDs.forEach {
                // Looks up by position, so every stored ID must still be in range for the current
                // courseList.
                finalCourseList.add(courseList[it])
            }

            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.VISIBLE
            // A new FlexboxLayoutManager and adapter are set on each refresh, so the tags wrap in
            // rows from the start edge.
            val layoutManager1 = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager1.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvCourseTags).layoutManager = layoutManager1
            findViewById<RecyclerView>(R.id.rvCourseTags).adapter = CourseTagAdapter(finalCourseList, context =this)
        }
    }

    private fun callLinkedCoursesAPI() {
        // The organisation id is read from saved preferences and defaults to an empty string when
        // none is stored.
        val reqFetchOrgCourses = ReqFetchOrgCourses(Prefs.getString("my_organization", ""))
        batchViewModel.fetchLinkedCoursesInOrg(reqFetchOrgCourses)
        batchViewModel.getLinkedCoursesInOrganisation().observe(this, { courses ->
            if (courses != null) {
                // An empty course list leaves the existing lists untouched. Edit mode still goes
                // on to fetch the batch, which then finds no positions to match.
                if (courses.getCourseOffered()!!.isNotEmpty()) {
                    // Only courseList is cleared here; courseOfferedListV2 is appended to, so both
                    // lists line up only on the first non-empty response.
                    courseList.clear()
                    courses.getCourseOffered()?.forEach { courseOffered ->
                        if (courseOffered != null) {

                            courseList.add(courseOffered)
                            // keep a V2 copy of every course for the edit flow
                            val coursesV2 = CourseOfferedV2(
                                    courseOffered.get_id(),
                                    courseOffered.getName()
                            )
                            courseOfferedListV2.add(coursesV2)
                        }
                    }
                }
                //call the new API for courses - > the one used to get batches
                if (mode == "edit") callFetchAllBatchesInOrganisationV2API()
            }
        })

        // Any error from the view model is passed to the shared error display.
        batchViewModel.batchError().observe(this, { error ->
            utils.showError(error)
        })
    }

    /**
     * Loads the organisation's batches in the V2 shape, where each batch carries its courses, and
     * keeps the courses of the batch being edited.
     */
    private fun callFetchAllBatchesInOrganisationV2API() {
        val reqBatchesInOrganisationV2 = ReqBatchesInOrganisationV2(organisation = Prefs.getString("my_organization", ""))
        batchViewModel.fetchAllBatchesInOrganisationV2(reqBatchesInOrganisationV2)
        batchViewModel.batchesInOrganisationV2Response().observe(this, { respBatchesInOrganisationV2 ->
            if (respBatchesInOrganisationV2 != null) {
                respBatchesInOrganisationV2.getBatches()!!.forEach { batch ->
                    if(batch?.get_id() == currentBatch?.get_id()) {
                        if (batch?.getCourseOffered()?.isNotEmpty()!!) {
                            batch?.getCourseOffered()!!.forEach { elem->
                                if(elem != null) selectedCourseOfferedListV2.add(elem)
                            }
                            // Runs inside the loop, but only for the single batch whose id
                            // matches.
                            getPreSelectedIDsList()
                        }
                    }
                }
            }
        })
        // Shows a fixed message for this call instead of the error's own text.
        batchViewModel.batchError().observe(this, {
            utils.showError("Error occurred while fetching batches")
        })
    }

    /**
     * Turns course ids into dialog positions. Example: org list [x, y, z] and batch courses [z, x]
     * give selected positions [2, 0] and names for z and x. Courses not present in the org list
     * are dropped.
     */
    private fun getPreSelectedIDsList() {
        selectedCourseOfferedListV2.forEach {batch ->
            for (i in 0 until courseOfferedListV2.size) {
                if (batch.get_id() == courseOfferedListV2.get(i).get_id()) {
                    selectedCourseIDsV2.add(i)
                    selectedCourseNamesV2.add(batch.getName()!!)
                }
            }
        }
        showTagsV2()
    }

    /**
     * Same position-as-id scheme as getMultiSelectModelList, applied to the V2 list.
     */
    private fun getMultiSelectModelListV2(courseList: java.util.ArrayList<CourseOfferedV2>): java.util.ArrayList<MultiSelectModel> {
        val multiSelectList: java.util.ArrayList<MultiSelectModel> = arrayListOf()
        for (i in 0 until courseList.size) {
            multiSelectList.add(i, MultiSelectModel(i, courseList[i].getName()))
        }
        return multiSelectList
    }

    private fun showMultiSelectDialogV2() {
        val multiSelectModelList = getMultiSelectModelListV2(courseOfferedListV2)
        val multiSelectDialog = MultiSelectDialog()
                .title("Select Courses") //setting title for dialog
                .titleSize(20F)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .preSelectIDsList(selectedCourseIDsV2)
                .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                            selectedIds: ArrayList<Int>?,
                            selectedNames: ArrayList<String>?,
                            dataString: String?
                    ) {
                        // Unlike add mode, the result replaces the previous selection: both lists
                        // are cleared and refilled, so unticked courses disappear.
                        if (selectedIds != null) {
                            selectedCourseNamesV2.clear()
                            selectedCourseIDsV2.clear()
                            for (i in 0 until selectedIds.size) {
                                if (selectedCourseNamesV2.contains(selectedNames?.get(i)).not()) {
                                    selectedNames?.get(i)?.let {
                                        selectedCourseNamesV2.add(
                                                it
                                        )
                                    }
                                }
                                if (selectedCourseIDsV2.contains(selectedIds[i]).not()) {
                                    selectedCourseIDsV2.add(selectedIds[i])
                                }
                            }
                            showTagsV2()
                        }

                    }

                    override fun onCancel() {}
                })

        multiSelectDialog.show(supportFragmentManager, TAG)
    }

    /**
     * Same steps as showTags, applied to the V2 lists and CourseTagAdapterV2.
     */
    private fun showTagsV2() {
        finalCourseListV2.clear()
        if (selectedCourseNamesV2.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.GONE

        } else {
            selectedCourseIDsV2.forEach {
                finalCourseListV2.add(courseOfferedListV2[it])
            }
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourseTags).visibility = View.VISIBLE
            val layoutManager1 = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager1.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvCourseTags).layoutManager = layoutManager1
            findViewById<RecyclerView>(R.id.rvCourseTags).adapter = CourseTagAdapterV2(finalCourseListV2, context =this, 1)
        }
    }

    /**
     * Checks the name first, then that at least one course is picked. Only when both pass does it
     * build the request and subscribe to the response, loader and error streams.
     */
    private fun callRegisterBatchAPI() {
        val batchTitle = findViewById<TextInputEditText>(R.id.etBatchName).text.toString()

        batchTitle.let { bt ->
            if (bt.isNotBlank()) {
                val courses = arrayListOf<String>()
                selectedCourseIDs.forEach {
                    // Converts selected positions into server course ids, so the request carries
                    // ids and not positions.
                    courses.add(courseList[it].get_id()!!)
                }
                if (courses.isNotEmpty()) {
                    // The public flag is the inverse of the "private" switch.
                    val batch = ReqAddBatch(
                        bt, Prefs.getString("my_organization", ""),
                        !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                        courses,
                        findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked,
                        "Batch"
                    )

                    // Clears earlier response observers so repeated taps on the button do not each
                    // start a new screen from the same response.
                    batchViewModel.addBatchResponse.removeObservers(this)
                    batchViewModel.registerBatch(batch)
                    batchViewModel.addBatchResponse.observe(this, { response ->
                        if (response != null) {
                            // Analytics records privacy as the switch state (true means private),
                            // the opposite of the flag sent in the request.
                            val eventData = mutableMapOf<String, Any?>(
                                    "class_name" to bt,
                                    "courses" to courses,
                                    "isPrivate" to findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                                    "isInstantApprove" to findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked
                            )
                            weAnalytics.track("Create Class", eventData)
                            Toast.makeText(this, "Class created successfully", Toast.LENGTH_SHORT).show()
                            // Builds a local batch from the form and the new id, with an empty
                            // code and no users, so BatchManageActivity can open without fetching
                            // it again.
                            val batche = RespBatchesInOrganisation.Batche(
                                    response.getBatchId(),
                                    "",
                                    courses,
                                    null,
                                    findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked,
                                    !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                                    bt,
                                    0
                            )
                            val intent = Intent(this, BatchManageActivity::class.java)
                            intent.putExtra("batchID", response.getBatchId())
                            intent.putExtra("current_batch", batche)
                            startActivity(intent)
                            finish()
                        }
                    })

                    // While a request runs, the progress bar replaces the button so it cannot be
                    // tapped again.
                    batchViewModel.batchLoader().observe(this, { loader ->
                        findViewById<ProgressBar>(R.id.pbBatchLoader).visibility =
                            if (loader) View.VISIBLE else View.GONE
                        findViewById<MaterialButton>(R.id.btnCreateBatch).visibility =
                            if (loader) View.GONE else View.VISIBLE
                    })

                    batchViewModel.batchError().observe(this, { error ->
                        utils.showError(error)
                    })
                } else {
                    Toast.makeText(this, "Select at least 1 course", Toast.LENGTH_SHORT).show()
                }
            } else {
                findViewById<TextInputEditText>(R.id.etBatchName).apply {
                    error = "Enter Class Name"
                }
            }
        }
    }

    /**
     * Same checks as callRegisterBatchAPI, but courses come from the edit-mode positions and the
     * id comes from currentBatch.
     */
    private fun callUpdateBatchAPI() {
        val batchTitle = findViewById<TextInputEditText>(R.id.etBatchName).text.toString()
        batchTitle.let { bt ->
            if(bt.isNotBlank()) {
                val courses = arrayListOf<String>()
                selectedCourseIDsV2.forEach {
                    courses.add(courseOfferedListV2[it].get_id()!!)
                }
                if(courses.isNotEmpty()) {
                    val batchId = currentBatch?.get_id()
                    val instantApprove = findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked
                    val makeBatchPublic = !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked
                    val batch = ReqBatchUpdate(
                        batchId = batchId,
                        courses = courses,
                        instantApprove = instantApprove,
                        isPublic = makeBatchPublic,
                        name = bt
                    )

                    batchViewModel.updateBatch(batch)
                    // Any emission is treated as success: the value is not checked before the
                    // toast and result.
                    batchViewModel.batchUpdateResponse().observe(this, {
                        Toast.makeText(this, "Class updated successfully", Toast.LENGTH_SHORT).show()
                        // Fields the form cannot change (code, deletedAt, users) are copied from
                        // currentBatch, so the caller gets a full batch object back.
                        val updatedBatch = RespBatchesInOrganisation.Batche(
                                currentBatch?.get_id(),
                                currentBatch?.getBatchCode(),
                                courses,
                                currentBatch?.getDeletedAt(),
                                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked,
                                !findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                                bt,
                                currentBatch?.getUsers()
                        )
                        // This intent is not started; setResult only hands its extras back to the
                        // activity that launched this screen.
                        val intent = Intent(this, BatchManageActivity::class.java)
                        intent.putExtra("current_batch", updatedBatch)
                        intent.putExtra("batchID", updatedBatch.get_id())
                        setResult(RESULT_OK, intent)
                        finish()
                    })

                    batchViewModel.batchLoader().observe(this, {
                        findViewById<ProgressBar>(R.id.pbBatchLoader).visibility =
                                if (it) View.VISIBLE else View.GONE
                        findViewById<MaterialButton>(R.id.btnCreateBatch).visibility =
                                if (it) View.GONE else View.VISIBLE

                    })

                    batchViewModel.batchError().observe(this, {
                        utils.showError(it)
                    })
                } else {
                    Toast.makeText(this, "Select at least 1 course", Toast.LENGTH_SHORT).show()
                }
            } else {
                findViewById<TextInputEditText>(R.id.etBatchName).apply {
                    error = "Enter Class Name"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the view model release whatever disposeElements covers once this screen ends.
        batchViewModel.disposeElements()
        // Resets the shared callback only if it is still this instance's, so a newer instance's
        // callback is not replaced.
        if (ownRemoveCourseInterface != null && removeCourseInterface === ownRemoveCourseInterface) {
            removeCourseInterface = noOpRemoveCourseInterface
        }
    }

    /**
     * Removal hooks for the selected-course tags: onRemove updates the add-mode lists and
     * onRemoveV2 the edit-mode lists.
     */
    interface RemoveCourseInterface {
        fun onRemove(courseOfferedItem: CourseOfferedItem)
        fun onRemoveV2(courseV2: CourseOfferedV2)
    }
}
